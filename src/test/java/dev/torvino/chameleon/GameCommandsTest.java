/*
 * Drives the /chameleon command through TestHost.run and checks the chat lines it returns: the
 * bounds and refusals of start, the listings of spawns, lobby and poll results, and that a
 * non-operator cannot see the command. Each test begins from TestHost.reset(), and the first
 * assertions rely on Host being alone on the server with no hide spawn set.
 */
package dev.torvino.chameleon;

import static dev.torvino.chameleon.TestHost.control;
import static dev.torvino.chameleon.TestHost.player;
import static dev.torvino.chameleon.TestHost.run;
import static dev.torvino.chameleon.TestHost.server;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.torvino.chameleon.api.ChameleonApi;
import dev.torvino.chameleon.game.GameManager;
import dev.torvino.chameleon.game.GamePhase;
import dev.torvino.chameleon.game.net.GameControlPayload;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class GameCommandsTest {
    @BeforeEach
    void setUp() {
        TestHost.reset();
    }

    @Test
    void startTakesSeekersAndTimersWithinTheSettingBounds() {
        // With no hide spawn and only one player, both conditions fail, but the reply names the
        // missing spawn.
        assertTrue(run("/chameleon start 1 30 60").contains("[chat to Host] <red>Set at least one hide spawn first"));
        control(GameControlPayload.ADD_HIDE_SPAWN, 0);
        assertTrue(run("/chameleon start 1 30 60").contains("[chat to Host] <red>Need at least 2 players to start."));
        // The arguments are the seeker count and then two timers. Nine seekers is over the bound
        // of 8, and a 4 s timer is under the minimum of 5, so each is refused with its bound.
        assertTrue(run("/chameleon start 9 30 60").contains("<red>The number must be at most 8"));
        assertTrue(run("/chameleon start 1 4 60").contains("<red>The number must be at least 5"));
        run("join Bob", "join Cid", "/chameleon start 2 30 60");
        assertEquals(GamePhase.STARTING, GameManager.phase());
        assertEquals(2, GameManager.seekerCount());
        // At 20 ticks per second, 100 ticks are five seconds, enough to leave STARTING. The
        // remaining time then reads 30, the first timer given.
        run("tick 100");
        assertEquals(30, GameManager.secondsRemaining());
    }

    @Test
    void spawnsLobbyAndPollResultsAreListed() {
        run("move Host 1 2 3 90 0");
        control(GameControlPayload.ADD_HIDE_SPAWN, 0);
        // skip(1) drops the first output line and joins the rest back together with line breaks,
        // so only the chat listing is compared.
        assertEquals("""
                [chat to Host] <green>Hide spawns: 1
                [chat to Host] <gray>0: minecraft:overworld 1.0 2.0 3.0 (yaw 90, pitch 0)
                [chat to Host] <green>Seeker spawns: 0
                """, run("/chameleon spawns").lines().skip(1).map(l -> l + "\n").reduce("", String::concat));

        assertTrue(run("/chameleon lobby").contains("[chat to Host] <yellow>No lobby is set."));
        control(GameControlPayload.SET_LOBBY, 0);
        assertTrue(run("/chameleon lobby").contains("<green>Lobby: minecraft:overworld 1.0 2.0 3.0 (yaw 90, pitch 0)"));

        ChameleonApi.setPollTitle(server(), "<bold>Next</bold> map");
        // Option 2 has an empty label and is listed as "option 2". The title's markup tags are
        // gone from the results line.
        ChameleonApi.setPollOption(server(), 1, "", "Castle", "");
        ChameleonApi.setPollOption(server(), 2, "", "", "");
        ChameleonApi.vote(server(), player("Host").getUUID(), 2);
        String out = run("/chameleon poll results");
        assertTrue(out.contains("<green>Next map : 1 vote(s)"), out);
        assertTrue(out.contains("<gray>  1. Castle : 0"));
        assertTrue(out.contains("<gray>  2. option 2 : 1"));
    }

    @Test
    void nonOperatorsDoNotHaveTheCommand() {
        run("join Bob");
        // Runs the command from Bob's own command source instead of through run, so the reply is
        // what a non-operator receives.
        String out = TestHost.capture(() -> server().getCommands()
                .performPrefixedCommand(player("Bob").createCommandSourceStack(), "/chameleon spawns"));
        assertTrue(out.contains("[chat to Bob] <red>Unknown command 'chameleon'."), out);
    }
}
