/*
 * Plays whole rounds on the test server and checks the order of phases, scoring, catches, forced
 * roles, spawns and lobby, the position lock, and the damage and block-use rules. Round callbacks
 * from ChameleonEvents are written as short strings into the current test's events list. Most
 * tests use QUICK, so a round fits in a few hundred ticks: at 20 ticks per second, 20 ticks end
 * the 1 s lobby and each further 100 ticks end a 5 s phase. twoPlayers sets up the usual pair
 * before START, with Host as seeker and Bob as hider.
 */
package dev.torvino.chameleon;

import static dev.torvino.chameleon.TestHost.control;
import static dev.torvino.chameleon.TestHost.player;
import static dev.torvino.chameleon.TestHost.run;
import static dev.torvino.chameleon.TestHost.send;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.torvino.chameleon.api.ChameleonApi;
import dev.torvino.chameleon.api.ChameleonEvents;
import dev.torvino.chameleon.game.GameManager;
import dev.torvino.chameleon.game.GamePhase;
import dev.torvino.chameleon.game.GameRole;
import dev.torvino.chameleon.game.GameSettings;
import dev.torvino.chameleon.game.net.GameControlPayload;
import dev.torvino.chameleon.game.net.LockTogglePayload;
import dev.torvino.chameleon.game.net.SpectatePayload;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.GameType;

class GameRoundTest {
    /** A short round: 1 s lobby, 5 s hiding, 5 s seeking, no end window. */
    private static final GameSettings QUICK = GameSettings.DEFAULT.withValue("lobby", 1).withValue("hidetime", 5)
            .withValue("seektime", 5).withValue("endglowseconds", 0);

    /**
     * Event strings for this test only, in the order the callbacks fire. The round tests compare
     * the list whole or search it.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * The callbacks are registered once, when the class loads, so they write into whatever lists
     * SINKS holds at that moment. setUp swaps in the new test's list, so entries from an earlier
     * test never appear.
     */
    private static final List<List<String>> SINKS = new ArrayList<>();

    static {
        ChameleonEvents.onRoundStart(s -> SINKS.forEach(l -> l.add("start")));
        ChameleonEvents.onRoundEnd((s, hidersWon) -> SINKS.forEach(l -> l.add(hidersWon ? "hiders won" : "seekers won")));
        ChameleonEvents.onPhaseChange((s, from, to) -> SINKS.forEach(l -> l.add(from + ">" + to)));
        // Records "catch true" only when the caught hider is Bob, so a test can check who was
        // caught.
        ChameleonEvents.onCatch((s, hider, seeker) -> SINKS.forEach(l -> l.add("catch " + hider.equals(player("Bob").getUUID()))));
    }

    @BeforeEach
    void setUp() {
        TestHost.reset();
        SINKS.clear();
        SINKS.add(events);
    }

    /** Host seeks, Bob hides, one hide spawn at Host's feet. */
    private void twoPlayers() {
        run("join Bob", "move Host 3 0 4");
        control(GameControlPayload.ADD_HIDE_SPAWN, 0);
        // Only Host's role is forced. Bob keeps the automatic role, and the round assertions
        // expect him to hide.
        send(GameControlPayload.forPlayer(GameControlPayload.SET_ROLE, player("Host").getUUID(), GameRole.SEEKER.ordinal()));
    }

    @Test
    void startIsRefusedWithoutSpawnOrPlayersOrOperator() {
        assertTrue(control(GameControlPayload.START, QUICK).contains("<red>Set at least one hide spawn first"));
        control(GameControlPayload.ADD_HIDE_SPAWN, 0);
        assertTrue(control(GameControlPayload.START, QUICK).contains("<red>Need at least 2 players to start."));
        run("join Bob", "join Cid");
        // With minplayers raised to 4, the three players present are refused and the phase stays
        // IDLE.
        assertTrue(control(GameControlPayload.START, QUICK.withValue("minplayers", 4)).contains("Need at least 4 players"));
        assertEquals(GamePhase.IDLE, GameManager.phase());

        // A non-operator's client sends the same action: refused, nothing changes.
        String out = TestHost.capture(() -> ServerPlayNetworking.receive(player("Bob"),
                GameControlPayload.of(GameControlPayload.START, QUICK)));
        // ServerPlayNetworking.receive hands the START payload to the server as if it came from
        // Bob's client instead of Host's. The refusal goes to Bob's chat.
        assertTrue(out.contains("[chat to Bob] <red>Only a game host (OP) can do that."));
        assertEquals(GamePhase.IDLE, GameManager.phase());

        // Now there is a spawn and three players, so the same QUICK start succeeds and all three
        // players get a role.
        assertFalse(control(GameControlPayload.START, QUICK).contains("<red>"));
        assertEquals(GamePhase.STARTING, GameManager.phase());
        assertEquals(3, GameManager.hiderCount() + GameManager.seekerCount());
    }

    @Test
    void inARoundWithClimbingOnJumpBesideAWallClimbsUntilTheGround() {
        twoPlayers();
        control(GameControlPayload.START, QUICK);
        // 25 ticks pass the 20-tick lobby and enter hiding. The four uses stack stone at x 1 from
        // y 0 to y 3, forming a wall beside the spot at 0.5 where Host will jump.
        run("tick 25", "use Host 1 0 0 stone", "use Host 1 1 0 stone", "use Host 1 2 0 stone", "use Host 1 3 0 stone");
        assertTrue(jumpBesideTheWall().contains("climbing=true"));
        // Once Host stands on the ground at y 0, one tick ends the climb.
        assertTrue(run("move Host 0.5 0 0.5", "tick", "who").contains("climbing=false"));
        ChameleonApi.setClimbingEnabled(TestHost.server(), false);
        // After climbing is switched off through the API, the same jump no longer climbs.
        assertTrue(jumpBesideTheWall().contains("climbing=false"));
    }

    /** Host in the air beside the wall presses Space; the "who" line for Host. */
    private static String jumpBesideTheWall() {
        // Host hangs at y 2 next to the wall, and Space is pressed after four ticks. The "who"
        // line for Host carries the climbing flag, and orElseThrow fails the test if there is no
        // such line.
        return run("move Host 0.5 2 0.5", "tick 4", "key SPACE", "tick", "who").lines()
                .filter(l -> l.startsWith("Host ")).findFirst().orElseThrow();
    }

    @Test
    void roundEndsByTimerAndHidersWin() {
        twoPlayers();
        control(GameControlPayload.START, QUICK);
        assertEquals(GamePhase.STARTING, GameManager.phase());
        // 20 ticks end the 1 s lobby.
        run("tick 20");
        assertEquals(GamePhase.HIDING, GameManager.phase());
        // 100 more ticks end the 5 s hide time.
        run("tick 100");
        assertEquals(GamePhase.SEEKING, GameManager.phase());
        // Another 100 ticks end the 5 s seek time with Bob still free, so the timer ends the round
        // for the hiders.
        String out = run("tick 100");
        assertTrue(out.contains("Time's up! Hiders win."));
        assertEquals(GamePhase.IDLE, GameManager.phase());
        // The phase changes enclose the round callbacks: "start" comes right after the move to
        // STARTING, and the result comes before the return to IDLE.
        assertEquals(List.of("IDLE>STARTING", "start", "STARTING>HIDING", "HIDING>SEEKING", "hiders won", "SEEKING>IDLE"), events);
        // Bob, the hider who was never caught, has 25 points and tops the leaderboard.
        assertEquals(25, ChameleonApi.scoreOf(player("Bob").getUUID()));
        assertEquals("Bob", ChameleonApi.leaderboard().get(0).name());
    }

    @Test
    void catchingTheLastHiderEndsTheRoundForTheSeekers() {
        twoPlayers();
        control(GameControlPayload.START, QUICK);
        // One second in, the round is in the hiding phase. The attack result is PASS and there is
        // no catch.
        assertTrue(run("tick 20", "attack Host Bob").contains("Host attacks Bob: PASS"), "no catch while hiding");
        // 100 ticks later the seek phase has begun, so the next attack catches Bob.
        run("tick 100");
        String out = run("attack Host Bob");
        assertTrue(out.contains("Host attacks Bob: FAIL"));
        assertTrue(out.contains("[chat] <red>Bob was caught!"));
        assertTrue(out.contains("All hiders caught: seekers win!"));
        assertTrue(events.contains("catch true"));
        assertTrue(events.contains("seekers won"));
        // 10 for the catch, 15 for the sweep.
        assertEquals(25, ChameleonApi.scoreOf(player("Host").getUUID()));
    }

    @Test
    void aSeekerWhoLeavesWhileHidingIsNoLongerBlind() {
        twoPlayers();
        // Cid is a second forced seeker, so the round has a seeker left after he leaves. The
        // seeker spawn is added at Host's new position, 6 0 6.
        run("join Cid", "move Host 6 0 6");
        send(GameControlPayload.forPlayer(GameControlPayload.SET_ROLE, player("Cid").getUUID(), GameRole.SEEKER.ordinal()));
        control(GameControlPayload.ADD_SEEKER_SPAWN, 0);
        control(GameControlPayload.START, QUICK);
        run("tick 20");
        ServerPlayer cid = player("Cid");
        // Seekers are blind during hiding.
        assertTrue(cid.hasEffect(MobEffects.BLINDNESS));
        run("leave Cid");
        assertEquals(GamePhase.HIDING, GameManager.phase());
        // The player object that left no longer has the effect. The phase stays HIDING because
        // Host is still a seeker.
        assertFalse(cid.hasEffect(MobEffects.BLINDNESS), "not saved with the player");
    }

    @Test
    void caughtHiderSpectatesOrJoinsTheSeekers() {
        twoPlayers();
        run("join Cid");
        // Cid is forced to hide as well, so one hider remains after Bob is caught and the round
        // goes on.
        send(GameControlPayload.forPlayer(GameControlPayload.SET_ROLE, player("Cid").getUUID(), GameRole.HIDER.ordinal()));
        run("move Host 6 0 6");
        control(GameControlPayload.ADD_SEEKER_SPAWN, 0);
        // With no lobby, 100 ticks run through the 5 s hide into seeking. The 100 s seek time
        // cannot end the round while this test runs.
        control(GameControlPayload.START, QUICK.withValue("lobby", 0).withValue("seektime", 100));
        run("tick 100", "attack Host Bob");
        assertTrue(GameManager.isRunning());
        assertEquals(2, GameManager.seekerCount(), "Bob seeks now");
        // Bob's new position matches the seeker spawn set at 6 0 6.
        assertTrue(run("who").contains("Bob 6.0 0.0 6.0"), "sent to a seeker spawn");

        control(GameControlPayload.STOP, 0);
        // The same setup with spectateoncatch on: a caught hider becomes a spectator instead of a
        // seeker, so seekerCount stays 1.
        control(GameControlPayload.START, QUICK.withValue("lobby", 0).withValue("seektime", 100).withValue("spectateoncatch", true));
        run("tick 100", "attack Host Cid");
        assertEquals(GameType.SPECTATOR, player("Cid").gameMode());
        assertEquals(1, GameManager.seekerCount());
        control(GameControlPayload.STOP, 0);
        // Once STOP ends the round, Cid's game mode is back to survival.
        assertEquals(GameType.SURVIVAL, player("Cid").gameMode(), "restored when the round ends");
    }

    @Test
    void hostActionsStopRematchSkipAndAddTime() {
        twoPlayers();
        control(GameControlPayload.START, QUICK);
        // SKIP_PHASE moves from STARTING to HIDING with the full 5 s hide time.
        control(GameControlPayload.SKIP_PHASE, 0);
        assertEquals(GamePhase.HIDING, GameManager.phase());
        control(GameControlPayload.ADD_TIME, 30);
        // 5 s plus 30 gives 35.
        assertEquals(35, GameManager.secondsRemaining());
        control(GameControlPayload.ADD_TIME, -100);
        // Subtracting 100 from 35 would go below zero, but the remaining time stops at 1.
        assertEquals(1, GameManager.secondsRemaining());
        control(GameControlPayload.SKIP_PHASE, 0);
        assertEquals(GamePhase.SEEKING, GameManager.phase());
        assertTrue(control(GameControlPayload.STOP, 0).contains("<yellow>Game stopped."));
        assertEquals(GamePhase.IDLE, GameManager.phase());
        // After STOP, the "who" listing shows no team for Host.
        assertTrue(run("who").contains("team=-"));
        // REMATCH sends only 0 and no settings, yet a new round starts.
        assertFalse(control(GameControlPayload.REMATCH, 0).contains("<red>"));
        assertEquals(GamePhase.STARTING, GameManager.phase());
    }

    @Test
    void spawnsAndLobby() {
        run("move Host 1 2 3 90 10");
        assertTrue(control(GameControlPayload.ADD_HIDE_SPAWN, 0).contains("<green>Added a hide spawn (1 total)."));
        run("move Host 4 5 6 0 0 minecraft:the_nether");
        control(GameControlPayload.ADD_HIDE_SPAWN, 0);
        control(GameControlPayload.ADD_SEEKER_SPAWN, 0);
        // Each spawn is listed with its index, dimension, position and rotation. The seeker spawn
        // added at the nether point is kept in a separate list.
        assertEquals(List.of("0: minecraft:overworld 1.0 2.0 3.0 (yaw 90, pitch 10)",
                "1: minecraft:the_nether 4.0 5.0 6.0 (yaw 0, pitch 0)"), GameManager.describeSpawns(true));
        control(GameControlPayload.TELEPORT_HIDE_SPAWN, 0);
        assertTrue(run("who").contains("Host 1.0 2.0 3.0 (yaw 90, pitch 10) minecraft:overworld"));
        control(GameControlPayload.REMOVE_HIDE_SPAWN, 0);
        // Index 5 is past the one remaining spawn, so this removal leaves the list unchanged.
        control(GameControlPayload.REMOVE_HIDE_SPAWN, 5);
        assertEquals(List.of("0: minecraft:the_nether 4.0 5.0 6.0 (yaw 0, pitch 0)"), GameManager.describeSpawns(true));
        // The only seeker spawn is the nether one added at 4 5 6, so this teleport changes Host's
        // dimension.
        control(GameControlPayload.TELEPORT_SEEKER_SPAWN, 0);
        assertTrue(run("who").contains("minecraft:the_nether"));
        control(GameControlPayload.CLEAR_HIDE_SPAWNS, 0);
        control(GameControlPayload.CLEAR_SEEKER_SPAWNS, 0);
        assertEquals(0, GameManager.hideSpawnCount() + GameManager.seekerSpawnCount());

        // The lobby: everyone goes back there when the round is over.
        run("move Host 9 0 9");
        // The lobby is set at 9 0 9. twoPlayers then moves Host to 3 0 4 and adds a fresh hide
        // spawn there, replacing the ones cleared above.
        assertTrue(control(GameControlPayload.SET_LOBBY, 0).contains("<green>Lobby set to your position."));
        twoPlayers();
        control(GameControlPayload.START, QUICK.withValue("lobby", 0));
        // 200 ticks cover the 5 s hide and the 5 s seek with no lobby time, so the timer ends the
        // round.
        run("tick 200");
        assertEquals(GamePhase.IDLE, GameManager.phase());
        String who = run("who");
        assertTrue(who.contains("Host 9.0 0.0 9.0") && who.contains("Bob 9.0 0.0 9.0"), who);
    }

    @Test
    void forcedRolesAndSkinReset() {
        run("join Bob", "join Cid");
        control(GameControlPayload.ADD_HIDE_SPAWN, 0);
        for (String n : List.of("Bob", "Cid")) {
            send(GameControlPayload.forPlayer(GameControlPayload.SET_ROLE, player(n).getUUID(), GameRole.SEEKER.ordinal()));
        }
        assertEquals(GameRole.SEEKER, GameManager.roleOf(player("Cid").getUUID()));
        // The seekers setting asks for one seeker, but both forced seekers keep their role, which
        // leaves Host, on AUTO, to hide.
        control(GameControlPayload.START, QUICK.withValue("seekers", 1));
        assertEquals(2, GameManager.seekerCount(), "forced seekers are never demoted");
        // Host, now a hider, stands at the hide spawn that was added at Host's starting position.
        assertTrue(run("who").contains("Host 0.5 0.0 0.5 (yaw 0, pitch 0) minecraft:overworld survival team=chameleon_hiders"));

        // RESET_SKIN names Bob by UUID. The confirmation goes back to the sender.
        String out = send(GameControlPayload.forPlayer(GameControlPayload.RESET_SKIN, player("Bob").getUUID(), 0));
        assertTrue(out.contains("<green>Reset that player's skin to normal."));
    }

    @Test
    void lockToggleAndSpectateNext() {
        twoPlayers();
        // Outside a round the toggle has no effect, so after a tick Host has moved freely.
        send(LockTogglePayload.INSTANCE);
        run("move Host 7 0 7", "tick");
        assertTrue(run("who").contains("Host 7.0"), "no lock outside a round");

        control(GameControlPayload.START, QUICK.withValue("positionlock", false).withValue("lobby", 0));
        run("tick 100");
        // With positionlock off, the toggle sends nothing back.
        assertTrue(send(LockTogglePayload.INSTANCE).isEmpty(), "setting off: nothing happens");
        control(GameControlPayload.STOP, 0);

        // 100 ticks cover the 5 s hide time, and the 100 s seek time keeps the round running.
        control(GameControlPayload.START, QUICK.withValue("lobby", 0).withValue("seektime", 100));
        run("tick 100", "move Host 2 0 2");
        // Locking plays the chain place sound. A move away from the lock point is undone on the
        // next tick.
        assertTrue(send(LockTogglePayload.INSTANCE).contains("block.chain.place"));
        run("move Host 8 0 8", "tick");
        assertTrue(run("who").contains("Host 2.0 0.0 2.0"), "held at the lock point");
        assertTrue(send(LockTogglePayload.INSTANCE).contains("block.chain.break"));

        // A spectator (joined mid-round) cycles through the living hiders.
        run("join Dan");
        // A player who joins mid-round is put in spectator mode.
        assertEquals(GameType.SPECTATOR, player("Dan").gameMode());
        // Bob is the only hider still in play, so one cycle puts Dan's camera on him.
        TestHost.capture(() -> ServerPlayNetworking.receive(player("Dan"), SpectatePayload.INSTANCE));
        assertEquals(player("Bob"), player("Dan").getCamera());
    }

    @Test
    void fallDamageAndBlockUseRules() {
        twoPlayers();
        // With falldamage off, fall and falling-block damage are cancelled for round participants
        // only. Eve joined after the start, so she still takes it.
        control(GameControlPayload.START, QUICK.withValue("falldamage", false));
        run("join Eve");
        assertTrue(run("damage Bob fall").contains("fall damage to Bob: cancelled"));
        assertTrue(run("damage Eve fall").contains("allowed"), "Eve joined mid-round: no participant");
        assertTrue(run("damage Bob falling_block").contains("cancelled"));
        assertTrue(run("damage Bob generic").contains("generic damage to Bob: allowed"));
        // During the round Bob cannot use a chest or a stone button, but using oak planks passes.
        assertTrue(run("use Bob 1 0 1 chest").contains("Bob uses minecraft:chest: FAIL"));
        assertTrue(run("use Bob 1 0 2 stone_button").contains("FAIL"));
        assertTrue(run("use Bob 1 0 3 oak_planks").contains("PASS"));
        control(GameControlPayload.STOP, 0);
        // STOP lifts both the damage rule and the block-use rule.
        assertTrue(run("damage Bob fall").contains("allowed"));
        assertTrue(run("use Bob 1 0 1 chest").contains("PASS"));

        control(GameControlPayload.START, QUICK);
        assertTrue(run("damage Bob fall").contains("allowed"), "fall damage is on by default");
    }
}
