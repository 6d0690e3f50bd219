/*
 * Checks the in-game HUD and the debug overlay on Host's client: the texts hud() lists as drawn
 * during and around rounds, and how the debug panel takes clicks while chat is open. hudAt finds
 * where a control is drawn in the raw listing and turns that into click coordinates. players
 * forces every role before a round, so nothing depends on random assignment. After each test,
 * closeScreen closes the screen and switches the debug overlay off if it was left on.
 */
package dev.torvino.chameleon;

import static dev.torvino.chameleon.TestHost.control;
import static dev.torvino.chameleon.TestHost.player;
import static dev.torvino.chameleon.TestHost.run;
import static dev.torvino.chameleon.TestHost.send;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import dev.torvino.chameleon.client.game.GameEvents;
import dev.torvino.chameleon.client.game.GameHud;
import dev.torvino.chameleon.client.game.GameLockClient;
import dev.torvino.chameleon.client.game.HudTheme;
import dev.torvino.chameleon.game.GameManager;
import dev.torvino.chameleon.game.GamePhase;
import dev.torvino.chameleon.game.GameRole;
import dev.torvino.chameleon.game.GameSettings;
import dev.torvino.chameleon.game.net.GameControlPayload;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ChatScreen;

class HudTest {
    private static final Minecraft MC = Minecraft.getInstance();
    private static final Pattern DRAWN = Pattern.compile("^  (.*)  @(-?\\d+),(-?\\d+)$");

    @BeforeEach
    void setUp() {
        TestHost.reset();
    }

    @AfterEach
    void closeScreen() {
        MC.setScreen(null);
        // The overlay flag is read from GameHud on its own, apart from any screen, and
        // debugCommandTogglesTheOverlay expects it to be off when it starts.
        if (GameHud.isDebug()) {
            run("/chameleon debug");
        }
    }

    /** What the HUD draws, one text a line, without where. */
    private static String hud() {
        return run("hud").replaceAll("  @-?\\d+,-?\\d+", "");
    }

    /** Where (as "X Y", a little inside it) the HUD draws the first {@code target} after {@code label}. */
    private static String hudAt(String label, String target) {
        // seen becomes true at the first line whose text equals label and then stays true, so only
        // matches after that line count.
        boolean seen = false;
        for (String line : run("hud").lines().toList()) {
            Matcher m = DRAWN.matcher(line);
            if (!m.matches()) {
                continue;
            }
            if (seen && m.group(1).equals(target)) {
                // Adds 2 to x and 4 to y so the click lands inside the control and not on its
                // corner; a '+' drawn at 300,80 gives "302 84".
                return (Integer.parseInt(m.group(2)) + 2) + " " + (Integer.parseInt(m.group(3)) + 4);
            }
            seen |= m.group(1).equals(label);
        }
        // fail throws, so this return value is never used. It only satisfies the String return
        // type.
        return fail("The HUD draws no " + target + " after " + label);
    }

    /** Everyone's role forced, one hide spawn; the names not given hide. */
    private static void players(String seeker, String... hiders) {
        control(GameControlPayload.ADD_HIDE_SPAWN, 0);
        for (String n : hiders) {
            // Host is already on the server; everyone else joins first.
            if (!n.equals("Host")) {
                run("join " + n);
            }
            send(GameControlPayload.forPlayer(GameControlPayload.SET_ROLE, player(n).getUUID(), GameRole.HIDER.ordinal()));
        }
        if (!seeker.equals("Host")) {
            run("join " + seeker);
        }
        send(GameControlPayload.forPlayer(GameControlPayload.SET_ROLE, player(seeker).getUUID(), GameRole.SEEKER.ordinal()));
    }

    @Test
    void debugCommandTogglesTheOverlay() {
        assertFalse(hud().contains("CHAMELEON DEBUG"));
        assertTrue(run("/chameleon debug").contains("[chat to Host] Game debug overlay: ON"));
        String shown = hud();
        // With no round running, the overlay says so.
        assertTrue(shown.contains("  CHAMELEON DEBUG\n  No game running\n"), shown);
        assertTrue(shown.contains("Open chat (T) to click."));
        assertTrue(run("/chameleon debug").contains("[chat to Host] Game debug overlay: OFF"));
        assertFalse(hud().contains("CHAMELEON DEBUG"));
    }

    @Test
    void debugPanelStepperTakesClicksWhileChatIsOpen() {
        int alpha = HudTheme.panelAlpha;
        run("/chameleon debug", "key T", "tick");
        assertInstanceOf(ChatScreen.class, MC.screen);
        assertTrue(hud().contains("Click a control to use it."));
        String plus = hudAt("Opacity", "+");
        // The output "not taken" means the chat screen did not get the click because the debug
        // panel used it.
        assertTrue(run("click " + plus).contains("\nnot taken"), "the panel keeps the click from the chat screen");
        // One '+' step raises the panel opacity by 17.
        assertEquals(alpha + 17, HudTheme.panelAlpha);
        assertTrue(hud().contains("  Opacity\n  " + (alpha + 17) + "\n"));
        // Away from the panel the click still reaches the chat screen (its input line).
        assertTrue(run("click 20 354").contains("\ntaken"));

        // With the overlay off the same spot is the chat screen's again.
        run("/chameleon debug");
        // Before this, the click at 20,354 near the bottom of the 360-high GUI, where the chat
        // input line sits, went to the chat screen. Now the overlay is off, so the '+' spot no
        // longer changes the opacity.
        assertInstanceOf(ChatScreen.class, MC.screen);
        run("click " + plus);
        assertEquals(alpha + 17, HudTheme.panelAlpha);
        // panelAlpha is a static field, so the test restores the value it started with.
        HudTheme.panelAlpha = alpha;
    }

    @Test
    void roundStartedFromThePanelShowsOnTheHud() {
        players("Host", "Bob", "Cid");
        run("/chameleon", "button Start Game", "button Done");
        String shown = hud();
        // The default lobby counts down from 5.
        assertTrue(shown.contains("  GET READY\n  5\n"), shown);

        run("tick 100");
        shown = hud();
        // The HUD shows the default 1:00 hide time, 2 hiders, 1 seeker and Host's role.
        assertTrue(shown.contains("  HIDE  •  BLEND IN\n  1:00\n  2\n  1\n  SEEKER\n"), shown);
        // The newest event message is first in GameEvents.active().
        assertEquals("Game started: 1 seeker(s)", GameEvents.active().get(0).message());
        assertTrue(shown.contains("  Game started: 1 seeker(s)\n"));
        assertFalse(shown.contains("LEADERBOARD"));

        control(GameControlPayload.SKIP_PHASE, 0);
        assertEquals("Seekers released!", GameEvents.active().get(0).message());
        shown = hud();
        // The seek phase shows its default time of 5:00.
        assertTrue(shown.contains("  SEEK  •  FIND THEM\n  5:00\n  2\n  1\n  SEEKER\n"), shown);
        assertTrue(shown.contains("  Seekers released!\n"));

        // A catch: the toast, one hider fewer and the leaderboard with Host's points.
        run("attack Host Bob");
        // Host's 10 points are for the catch alone, because Cid still hides and the round goes on.
        shown = hud();
        assertTrue(shown.contains("  Bob was caught\n"), shown);
        assertTrue(shown.contains("  1\n  2\n  SEEKER\n"), "Bob seeks now");
        assertTrue(shown.contains("  LEADERBOARD\n  1.\n  Host\n  10\n"), shown);
        assertFalse(shown.contains("SPECTATING"));
    }

    @Test
    void lockKeyShowsThePositionLockedBadge() {
        players("Bob", "Host");
        // Bob seeks and Host hides, so the lock key is pressed by a hider on Host's client.
        control(GameControlPayload.START, GameSettings.DEFAULT.withValue("lobby", 0));
        assertFalse(hud().contains("POSITION LOCKED"));
        // L is read on the next tick, and each press flips the lock.
        run("key L", "tick");
        assertTrue(hud().contains("  POSITION LOCKED\n  Press L to release\n"));
        run("key L", "tick");
        assertFalse(hud().contains("POSITION LOCKED"));
        run("key L", "tick");
        assertTrue(GameLockClient.isLocked());
        control(GameControlPayload.STOP, 0);
        // STOP ends the round while the lock is on.
        assertFalse(hud().contains("POSITION LOCKED"), "the end of the round releases it");

        // With the rule off the key does nothing.
        control(GameControlPayload.START, GameSettings.DEFAULT.withValue("lobby", 0).withValue("positionlock", false));
        // The same start with positionlock off: the L press changes nothing.
        run("key L", "tick");
        assertFalse(hud().contains("POSITION LOCKED"));
    }

    @Test
    void caughtSpectatorSeesTheBannerAndCyclesHidersWithN() {
        players("Bob", "Host", "Cid");
        control(GameControlPayload.START, GameSettings.DEFAULT.withValue("lobby", 0).withValue("spectateoncatch", true));
        control(GameControlPayload.SKIP_PHASE, 0);
        // Not a spectator yet: N leaves the camera on Host.
        run("key N", "tick");
        // Host is still a hider here, so N leaves the camera on Host's own player.
        assertSame(MC.player, MC.getCameraEntity());
        assertFalse(hud().contains("SPECTATING"));

        // With spectateoncatch on, Bob's catch of Host makes Host a spectator.
        run("attack Bob Host", "tick");
        assertTrue(MC.player.isSpectator());
        String shown = hud();
        assertTrue(shown.contains("  SPECTATING\n  CAUGHT: SPECTATING\n  1 hider left   •   Press N to cycle\n"), shown);

        // Cid is the only hider left, so one N press moves the camera to Cid on both the client
        // and the server.
        run("key N", "tick");
        assertSame(player("Cid"), MC.getCameraEntity());
        assertSame(player("Cid"), player("Host").getCamera());
        assertTrue(hud().contains("  WATCHING  Cid\n"));

        control(GameControlPayload.STOP, 0);
        run("tick");
        // STOP gives the camera back to Host's own player.
        assertSame(MC.player, MC.getCameraEntity());
        assertEquals(GamePhase.IDLE, GameManager.phase());
        assertFalse(hud().contains("SPECTATING"));
    }
}
