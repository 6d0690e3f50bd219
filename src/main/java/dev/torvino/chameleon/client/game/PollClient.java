package dev.torvino.chameleon.client.game;

import dev.torvino.chameleon.poll.PollOption;
import dev.torvino.chameleon.poll.net.PollStatePayload;
import dev.torvino.chameleon.poll.net.PollVotePayload;

import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

/**
 * Client-side state of the live poll (title / options / tallies / this player's vote), fed by
 * {@link PollStatePayload} snapshots from the server, plus the requests this client sends back.
 */
public final class PollClient {
    private PollClient() {}

    /**
     * Defaults let the poll screen render before the first snapshot: blank title, no options, no
     * tallies, myVote 0 (none).
     */
    private static String title = "";
    private static List<PollOption> options = List.of();
    private static List<Integer> tallies = List.of();
    private static int myVote;

    /** Replaces the whole state from a fresh {@link PollStatePayload} snapshot. */
    public static void set(PollStatePayload p) {
        title = p.title();
        options = p.options();
        tallies = p.tallies();
        myVote = p.myVote();
    }

    /** The poll title. */
    public static String title() { return title; }

    /** The current options (structured records), indexed {@code 0..}; option {@code N} is slot {@code N+1}. */
    public static List<PollOption> options() { return options; }

    /** How many players currently have option {@code i} (0-indexed) as their vote. */
    public static int tally(int i) { return (i >= 0 && i < tallies.size()) ? tallies.get(i) : 0; }

    /** Total players who currently have any vote selected. */
    public static int totalVotes() { return tallies.stream().mapToInt(Integer::intValue).sum(); }

    /** This player's selected option, 1-indexed (0 = none). */
    public static int myVote() { return myVote; }

    /** Asks the server for the current poll state. */
    public static void requestOpen() {
        ClientPlayNetworking.send(PollVotePayload.REQUEST);
    }

    /** Sends this player's vote for {@code option} (1-indexed). */
    public static void vote(int option) {
        // Takes the slot number (option index + 1), the same numbering as myVote.
        ClientPlayNetworking.send(new PollVotePayload(option));
    }
}
