/*
 * Checks the server-side vote bookkeeping and the timed close of a poll. Host votes by sending
 * PollVotePayload from its client, while Bob and Cid vote through ServerPlayNetworking.receive.
 * Tallies come back as a list indexed by option position, and voteOf gives the 1-based option
 * number. A ChameleonEvents listener collects the winner reported when the timed poll ends, and
 * the test then checks that clearing votes resets both tallies and winner.
 */
package dev.torvino.chameleon;

import static dev.torvino.chameleon.TestHost.player;
import static dev.torvino.chameleon.TestHost.run;
import static dev.torvino.chameleon.TestHost.send;
import static dev.torvino.chameleon.TestHost.server;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.torvino.chameleon.api.ChameleonApi;
import dev.torvino.chameleon.api.ChameleonEvents;
import dev.torvino.chameleon.poll.Poll;
import dev.torvino.chameleon.poll.PollOption;
import dev.torvino.chameleon.poll.net.PollVotePayload;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;

import org.junit.jupiter.api.Test;

class PollTest {
    @Test
    void votesChangeAndTheTimedPollClosesWithTheWinner() {
        List<Integer> winners = new ArrayList<>();
        // Records the winning option number each time a poll closes.
        ChameleonEvents.onPollClosed((s, winner) -> winners.add(winner));
        run("join Bob", "join Cid");
        ChameleonApi.setPoll(server(), new Poll("Next map", List.of(new PollOption("", "Castle", ""),
                new PollOption("", "Docks", ""), new PollOption("", "Farm", ""))));
        UUID host = player("Host").getUUID();

        send(new PollVotePayload(1));
        send(new PollVotePayload(1));
        // Repeating the same vote leaves the tally at 1 instead of counting it twice.
        assertEquals(List.of(1, 0, 0), ChameleonApi.pollTallies(server()), "the same vote twice counts once");
        send(new PollVotePayload(3));
        assertEquals(List.of(0, 0, 1), ChameleonApi.pollTallies(server()), "a changed vote moves");
        assertEquals(3, ChameleonApi.voteOf(server(), host));
        // The poll has only three options, so option 4 is ignored and Host's vote stays 3.
        send(new PollVotePayload(4));
        assertEquals(3, ChameleonApi.voteOf(server(), host), "no such option");
        ServerPlayNetworking.receive(player("Bob"), new PollVotePayload(2));
        // Bob and Cid both pick Docks, giving tallies [0, 2, 1], so Docks (2) must be the winner.
        ServerPlayNetworking.receive(player("Cid"), new PollVotePayload(2));

        // Two seconds is 40 ticks: after 39 ticks nothing has closed, and the 40th tick closes the
        // poll.
        ChameleonApi.startTimedPoll(server(), 2);
        assertTrue(ChameleonApi.isPollRunning());
        run("tick 39");
        assertTrue(winners.isEmpty());
        run("tick");
        assertFalse(ChameleonApi.isPollRunning());
        assertEquals(List.of(2), winners);

        ChameleonApi.clearPollVotes(server());
        assertEquals(List.of(0, 0, 0), ChameleonApi.pollTallies(server()));
        // With every tally at 0, the winner is reported as 0, meaning no option.
        assertEquals(0, ChameleonApi.pollWinner(server()));
    }
}
