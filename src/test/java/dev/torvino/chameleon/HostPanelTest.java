/*
 * Works the host panel GameHostScreen and its sub-screens on Host's client, using clicks, drags,
 * scrolls and button presses passed to TestHost.run. It checks both what the screen draws and the
 * server state that the presses change through GameManager. screen() strips draw positions from
 * the "screen" listing, so assertions compare texts in the order they are drawn. Click coordinates
 * follow the row layout in the class comment. Values changed on the panel persist, so tests that
 * change them set them back, and closeScreen clears the open screen after each test.
 */
package dev.torvino.chameleon;

import static dev.torvino.chameleon.TestHost.control;
import static dev.torvino.chameleon.TestHost.player;
import static dev.torvino.chameleon.TestHost.run;
import static dev.torvino.chameleon.TestHost.send;
import static dev.torvino.chameleon.TestHost.server;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.torvino.chameleon.api.ChameleonApi;
import dev.torvino.chameleon.client.game.GameHostScreen;
import dev.torvino.chameleon.client.game.PlayerRosterScreen;
import dev.torvino.chameleon.client.game.SpawnEditorScreen;
import dev.torvino.chameleon.client.paint.PaintCanvasManager;
import dev.torvino.chameleon.game.GameManager;
import dev.torvino.chameleon.game.GamePhase;
import dev.torvino.chameleon.game.GameRole;
import dev.torvino.chameleon.game.GameSettings;
import dev.torvino.chameleon.game.net.GameControlPayload;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.client.Minecraft;

/**
 * The host panel on Host's client. Its settings rows sit 19 px apart from y 76 (a 640x360 GUI);
 * a stepper's '-' box spans x 224..240, its '+' box x 296..312, a toggle's box x 224..312, and the
 * scrollbar thumb x 316..320.
 */
class HostPanelTest {
    private static final Minecraft MC = Minecraft.getInstance();

    @BeforeEach
    void setUp() {
        TestHost.reset();
    }

    @AfterEach
    void closeScreen() {
        // Closes whatever screen the test left open on the shared client instance.
        MC.setScreen(null);
    }

    /** What the open screen draws, one text a line, without where. */
    private static String screen() {
        // Each drawn text is followed by "  @x,y". Removing that suffix leaves the texts one to a
        // line, in draw order.
        return run("screen").replaceAll("  @-?\\d+,-?\\d+", "");
    }

    /** Host seeks and Bob hides (forced, so nothing is left to the shuffle); one hide spawn. */
    private static void hostSeeksBobHides() {
        run("join Bob");
        control(GameControlPayload.ADD_HIDE_SPAWN, 0);
        send(GameControlPayload.forPlayer(GameControlPayload.SET_ROLE, player("Host").getUUID(), GameRole.SEEKER.ordinal()));
        send(GameControlPayload.forPlayer(GameControlPayload.SET_ROLE, player("Bob").getUUID(), GameRole.HIDER.ordinal()));
    }

    @Test
    void commandOpensThePanelAndStartCarriesItsSteppersAndToggles() {
        run("join Bob", "join Cid");
        control(GameControlPayload.ADD_HIDE_SPAWN, 0);
        // T opens chat on the next tick. Typing /chameleon and pressing Enter runs the command,
        // which opens the panel.
        run("key T", "tick", "type /chameleon", "press ENTER");
        assertInstanceOf(GameHostScreen.class, MC.screen);

        // Seekers '+' (row 1), Hide Time '+' (row 8), the Climbing toggle (row 5).
        run("click 304 103", "click 304 236", "click 268 179");
        // Rows start at y 76 and are 19 px apart, so row 1 spans y 95..114 and row 8 spans y
        // 228..247, and the clicks at y 103 and y 236 fall inside them; x 304 lies in the '+' box
        // at 296..312. Row 5 spans y 171..190, and x 268 falls inside the toggle box.
        String shown = screen();
        assertTrue(shown.contains("  Seekers\n  −\n  2\n  +\n"), shown);
        // One '+' step takes Hide Time from 1:00 to 1:15, so each step is 15 s.
        assertTrue(shown.contains("  Hide Time\n  −\n  1:15\n  +\n"), shown);
        assertTrue(shown.contains("  Climbing\n  OFF\n"), shown);

        assertFalse(run("button Start Game").contains("<red>"));
        GameSettings s = GameManager.settings();
        assertEquals(2, s.seekers());
        // 1:15 arrives on the server as 75 seconds.
        assertEquals(75, s.hideSeconds());
        assertFalse(s.climbing());
        assertEquals(2, GameManager.seekerCount());
        // 100 ticks are the default 5 s lobby. The hide phase then starts with the panel's 75 s.
        run("tick 100");
        assertEquals(GamePhase.HIDING, GameManager.phase());
        assertEquals(75, GameManager.secondsRemaining());

        // The panel keeps its values: back to the defaults for the other tests.
        run("click 232 103", "click 232 236", "click 268 179");
        // The clicks above undo the two steps at x 232, inside the '-' box at 224..240, and turn
        // Climbing back on.
        assertTrue(screen().contains("  Hide Time\n  −\n  1:00\n  +\n"));
    }

    @Test
    void scrolledSettingsListTakesClicksOnTheRowsItShows() {
        hostSeeksBobHides();
        run("/chameleon");
        // Drag the thumb down 114 px: row 28, Spectate On Catch, then sits at y 169..188.
        run("click 318 80", "drag 318 194", "release 318 194");
        // The thumb is grabbed at y 80 and dragged 114 px to y 194, scrolling the list so that row
        // 28 comes into view.
        assertTrue(screen().contains("  Spectate On Catch\n  OFF\n"));
        // y 177 falls inside row 28's span of 169..188, so the click toggles Spectate On Catch.
        // Start Game then sends it along with the other settings.
        run("click 268 177", "button Start Game");
        assertTrue(GameManager.settings().spectatorOnCatch());

        // Toggle it back and click the track's top: the list is back at its top.
        run("click 268 177", "click 318 80");
        // The clicks above toggle the value back and hit the top of the track at y 80. The Core
        // header and the Seekers row showing again prove the list is back at its top.
        assertTrue(screen().contains("  ▼\n  Core\n  Seekers\n"));
    }

    @Test
    void collapsedCategoryRowsTakeNoEdits() {
        run("/chameleon");
        String before = screen();
        // The Core header (row 0) folds its rows; they are inert while they slide out.
        run("click 150 84", "click 304 103", "click 150 84");
        // Row 0 spans y 76..95. The first click folds Core, the '+' click at the old Seekers
        // position changes nothing, and the second click unfolds Core. The text from the Seekers
        // label up to its '+' includes the value, which must read the same as before the clicks.
        String seekers = before.substring(before.indexOf("  Seekers\n"));
        assertTrue(screen().contains(seekers.substring(0, seekers.indexOf("+\n"))));
    }

    @Test
    void roundButtonsSkipAdjustStopAndRematch() {
        hostSeeksBobHides();
        run("/chameleon", "button Start Game");
        assertEquals(GamePhase.STARTING, GameManager.phase());
        run("button Skip Phase");
        assertEquals(GamePhase.HIDING, GameManager.phase());
        // The hide time at this moment is the base for the +30 and -30 steps that follow.
        int hide = GameManager.secondsRemaining();
        run("button +30s");
        assertEquals(hide + 30, GameManager.secondsRemaining());
        run("button -30s", "button -30s");
        assertEquals(hide - 30, GameManager.secondsRemaining());
        // The status line shows the phase, the hider and seeker counts, and the time as minutes
        // and two-digit seconds. For example, 30 s reads 0:30.
        assertTrue(screen().contains(String.format("HIDING  1 hiders / 1 seekers  %d:%02d", (hide - 30) / 60, (hide - 30) % 60)));

        assertTrue(run("button Stop Game").contains("[chat to Host] <yellow>Game stopped."));
        assertEquals(GamePhase.IDLE, GameManager.phase());
        assertFalse(run("button Rematch (reuse settings)").contains("<red>"));
        assertEquals(GamePhase.STARTING, GameManager.phase());
        assertInstanceOf(GameHostScreen.class, MC.screen, "the panel stays open");
    }

    @Test
    void lobbyAndLeaderboardButtons() {
        hostSeeksBobHides();
        // Host stands at 7 0 8 with yaw 90 when the lobby is set.
        run("move Host 7 0 8 90 0", "/chameleon");
        assertTrue(run("button Set Lobby Here").contains("[chat to Host] <green>Lobby set to your position."));
        assertEquals("minecraft:overworld 7.0 0.0 8.0 (yaw 90, pitch 0)", GameManager.describeLobby());

        // Host catches Bob: 10 for the catch and 15 for the sweep, listed on the panel.
        run("button Start Game", "button Skip Phase", "button Skip Phase", "attack Host Bob");
        // The two skips go from STARTING through HIDING to SEEKING, so the attack catches Bob, the
        // only hider, and the seekers sweep the round.
        assertEquals(25, ChameleonApi.scoreOf(player("Host").getUUID()));
        assertTrue(screen().contains("  1. Host\n  25\n"));

        assertTrue(run("button Reset Leaderboard").contains("[chat to Host] <yellow>Leaderboard reset."));
        assertEquals(0, ChameleonApi.scoreOf(player("Host").getUUID()));
        assertTrue(screen().contains("No scores yet: play a round."));
    }

    @Test
    void spawnEditorAddsTeleportsRemovesAndClears() {
        run("/chameleon", "button Hide Spawns…");
        assertInstanceOf(SpawnEditorScreen.class, MC.screen);
        assertTrue(screen().contains("No spawns yet: add one below."));
        run("move Host 3 0 4 90 0");
        assertTrue(run("button Add at my location").contains("<green>Added a hide spawn (1 total)."));
        assertEquals(List.of("0: minecraft:overworld 3.0 0.0 4.0 (yaw 90, pitch 0)"), GameManager.describeSpawns(true));
        // The editor row shows the dimension and the position, but not the rotation.
        assertTrue(screen().contains("[minecraft:overworld: 3.0, 0.0, 4.0]"));

        run("move Host 9 0 9");
        // TP acts on the only row, spawn 0 at 3 0 4.
        assertTrue(run("button TP").contains("<green>Teleported to hide spawn."));
        assertTrue(run("who").contains("Host 3.0 0.0 4.0"));
        assertTrue(run("button Remove").contains("<yellow>Removed hide spawn."));
        assertEquals(0, GameManager.hideSpawnCount());
        assertTrue(screen().contains("No spawns yet: add one below."));
        // Two new spawns give Clear all something to remove.
        run("button Add at my location", "button Add at my location");
        assertTrue(run("button Clear all").contains("<yellow>Cleared hide spawns."));
        assertEquals(0, GameManager.hideSpawnCount());

        // The seeker list sends the seeker actions.
        run("button Back", "button Seeker Spawns…", "move Host 5 0 6");
        // Back returns to the panel. Add in the seeker editor sends the seeker action at Host's
        // new position, 5 0 6, keeping the yaw of 90 from earlier.
        assertTrue(run("button Add at my location").contains("<green>Added a seeker spawn (1 total)."));
        assertEquals(List.of("0: minecraft:overworld 5.0 0.0 6.0 (yaw 90, pitch 0)"), GameManager.describeSpawns(false));
        run("move Host 9 0 9");
        assertTrue(run("button TP").contains("<green>Teleported to seeker spawn."));
        assertTrue(run("who").contains("Host 5.0 0.0 6.0"));
        assertTrue(run("button Remove").contains("<yellow>Removed seeker spawn."));
        run("button Add at my location");
        assertTrue(run("button Clear all").contains("<yellow>Cleared seeker spawns."));
        assertEquals(0, GameManager.seekerSpawnCount() + GameManager.hideSpawnCount());
        run("button Back");
        assertInstanceOf(GameHostScreen.class, MC.screen);
    }

    @Test
    void spawnEditorRedrawsFromTheSpawnListAndRemovesTheScrolledRow() {
        run("/chameleon", "button Hide Spawns…");
        for (int x = 0; x < 10; x++) {
            // Spawns 0..9 are added at x 0..9 straight through the API while the editor is open,
            // so the screen must pick them up from the spawn list itself.
            ChameleonApi.addHideSpawn(server(), "minecraft:overworld", x, 0, 0, 0, 0);
        }
        String shown = screen();
        assertTrue(shown.contains("[minecraft:overworld: 8.0, 0.0, 0.0]"), shown);
        // Nine rows show spawns 0..8.
        assertFalse(shown.contains("[minecraft:overworld: 9.0, 0.0, 0.0]"), "nine rows at most");

        // One notch down shows spawns 1..9: the first row's Remove removes spawn 1.
        run("scroll 320 150 -1");
        // The scroll of -1 over the list moves it one row down, so the rows show spawns 1..9.
        shown = screen();
        assertTrue(shown.contains("[minecraft:overworld: 9.0, 0.0, 0.0]"));
        assertFalse(shown.contains("[minecraft:overworld: 0.0, 0.0, 0.0]"));
        run("button Remove");
        assertEquals(9, GameManager.hideSpawnCount());
        // With spawn 1 removed, index 1 now holds the spawn at x 2.
        assertTrue(GameManager.describeSpawns(true).get(1).startsWith("1: minecraft:overworld 2.0"),
                GameManager.describeSpawns(true).toString());
    }

    @Test
    void rosterCyclesRolesAndResetsSkins() {
        run("join Bob", "/chameleon", "button Players & Roles…");
        assertInstanceOf(PlayerRosterScreen.class, MC.screen);
        String shown = screen();
        // The rows list Bob and then Host, and the count of 2 covers both.
        assertTrue(shown.contains("PLAYERS & ROLES  (2)\n  Bob\n  Host\n"), shown);
        // Bob's row comes first: the first role button and Reset Skin are his.
        UUID bob = player("Bob").getUUID();
        UUID host = player("Host").getUUID();
        // Each role button shows the current role, and a press moves it on: Auto to Hider, Hider
        // to Seeker, and Seeker back to Auto.
        run("button Auto");
        assertEquals(GameRole.HIDER, GameManager.roleOf(bob));
        run("button Hider");
        assertEquals(GameRole.SEEKER, GameManager.roleOf(bob));
        assertTrue(screen().contains("[Seeker]"));
        run("button Seeker");
        assertEquals(GameRole.AUTO, GameManager.roleOf(bob));
        // Host's role stays AUTO, so only Bob's row was pressed.
        assertEquals(GameRole.AUTO, GameManager.roleOf(host));

        // Bob's and Host's painted skins on this client: Reset Skin on Bob's row drops Bob's only.
        PaintCanvasManager.setFull(bob, new int[64 * 64]);
        PaintCanvasManager.setFull(host, new int[64 * 64]);
        assertTrue(run("button Reset Skin").contains("[chat to Host] <green>Reset that player's skin to normal."));
        assertFalse(PaintCanvasManager.has(bob));
        assertTrue(PaintCanvasManager.has(host));
        PaintCanvasManager.remove(host);

        run("button Back");
        assertInstanceOf(GameHostScreen.class, MC.screen);
        // Done closes the panel and leaves no screen open.
        run("button Done");
        assertNull(MC.screen);
    }
}
