package dev.torvino.chameleon.poll;

import dev.torvino.chameleon.api.ChameleonEvents;
import dev.torvino.chameleon.poll.net.PollStatePayload;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.PlayerScoreEntry;
import net.minecraft.world.scores.ScoreAccess;
import net.minecraft.world.scores.ScoreHolder;
import net.minecraft.world.scores.Scoreboard;
import net.minecraft.world.scores.criteria.ObjectiveCriteria;

/**
 * Owns the poll configuration and voting state on the server, and keeps the
 * poll's vote tallies in a scoreboard objective.
 *
 * <pre>
 *   option1 .. option5   – votes for each option (one fake holder per slot)
 * </pre>
 *
 * <p>Each player's chosen option is stored in a second objective,
 * {@value #VOTE_OBJECTIVE}.
 */
public final class PollManager {
    private PollManager() {
    }

    /** Holds the vote tally for poll option {@code i} as {@code option<i>}. */
    public static final String TALLY_OBJECTIVE = "chameleon_poll";

    /** Per-player record of which option each player voted for. */
    public static final String VOTE_OBJECTIVE = "chameleon_vote";

    /**
     * One poll per server process. All state is static and shared.
     */
    private static Poll poll = Poll.EMPTY;

    /** Seconds left on the current timed poll; negative means none running. */
    private static int secondsRemaining = -1;
    /**
     * Ticks counted since the last whole second of the timer.
     */
    private static int tickCounter;

    // ---- state -------------------------------------------------------------

    public static Poll poll() {
        return poll;
    }

    public static void load() {
        poll = PollPersistence.load();
    }

    /**
     * Replaces the current poll and broadcasts the change.
     */
    public static void setPoll(MinecraftServer server, Poll newPoll) {
        // Votes and tallies are left alone, so after options change, the existing counts stay with
        // their slot numbers.
        poll = newPoll == null ? Poll.EMPTY : newPoll;
        PollPersistence.save(poll);
        broadcast(server);
    }

    /**
     * Sets only the title, keeping the existing options.
     */
    public static void setTitle(MinecraftServer server, String title) {
        setPoll(server, new Poll(title, poll.options()));
    }

    /**
     * Sets the option in 1-based {@code slot}. Slots beyond the current count
     * are created empty until they are filled.
     */
    public static void setOption(MinecraftServer server, int slot, PollOption option) {
        if (slot < 1 || slot > Poll.MAX_OPTIONS) {
            return;
        }
        List<PollOption> opts = new ArrayList<>(poll.options());
        // Gaps are padded with EMPTY. For example, setting slot 3 on a one-option poll gives
        // [option 1, EMPTY, new option].
        while (opts.size() < slot) {
            opts.add(PollOption.EMPTY);
        }
        // A null option fails in the Poll constructor, because List.copyOf rejects null elements.
        opts.set(slot - 1, option);
        setPoll(server, new Poll(poll.title(), opts));
    }

    /**
     * Removes all options (the title is kept).
     */
    public static void clearOptions(MinecraftServer server) {
        // Votes stay on the scoreboard. Use clearVotes to reset them.
        setPoll(server, new Poll(poll.title(), List.of()));
    }

    // ---- voting ------------------------------------------------------------

    /**
     * Casts {@code player}'s vote for {@code option} (1-based), switching their
     * vote if they already voted for another option. Voting for the option they
     * are already on is a no-op. Returns {@code false} when there is no poll or
     * the option is out of range.
     */
    public static boolean vote(MinecraftServer server, ServerPlayer player, int option) {
        if (poll.isEmpty()) {
            return false;
        }
        if (option < 1 || option > poll.options().size()) {
            return false;
        }

        Scoreboard sb = server.getScoreboard();
        Objective votes = voteObjective(sb);
        Objective tally = tallyObjective(sb);
        ScoreHolder who = ScoreHolder.forNameOnly(player.getScoreboardName());

        // A player with no entry gets one created at 0. Options start at 1, so 0 means "not
        // voted".
        int prev = sb.getOrCreatePlayerScore(who, votes).get();
        // Voting for the option already held is always a no-op.
        if (prev == option) {
            // Returns without touching tallies or broadcasting.
            return true;
        }
        // A previous vote for a slot beyond the current option count is still withdrawn, as long
        // as it is within MAX_OPTIONS.
        if (prev >= 1 && prev <= Poll.MAX_OPTIONS) {
            addTally(sb, tally, prev, -1);
        }
        addTally(sb, tally, option, 1);
        // The tally moves first and the vote record second. Only one broadcast is sent, after both
        // changes.
        sb.getOrCreatePlayerScore(who, votes).set(option);

        broadcast(server);
        return true;
    }

    /**
     * Clears all votes and tallies.
     */
    public static void clearVotes(MinecraftServer server) {
        Scoreboard sb = server.getScoreboard();
        Objective tally = tallyObjective(sb);
        Objective votes = voteObjective(sb);
        for (int i = 1; i <= Poll.MAX_OPTIONS; i++) {
            // All five slots are zeroed, not only the ones the current poll uses.
            sb.getOrCreatePlayerScore(optionHolder(i), tally).set(0);
        }
        // The listing is copied, so resetting entries does not alter the collection being
        // iterated.
        for (PlayerScoreEntry entry : new ArrayList<>(sb.listPlayerScores(votes))) {
            sb.resetSinglePlayerScore(ScoreHolder.forNameOnly(entry.owner()), votes);
        }
        broadcast(server);
    }

    /**
     * {@code player}'s current vote (1-based), or 0 if they haven't voted.
     */
    public static int voteOf(MinecraftServer server, ServerPlayer player) {
        Scoreboard sb = server.getScoreboard();
        // Creates a 0 entry for a player who hasn't voted.
        return sb.getOrCreatePlayerScore(ScoreHolder.forNameOnly(player.getScoreboardName()),
                voteObjective(sb)).get();
    }

    /**
     * Current tallies, index 0 = option 1, etc.
     */
    public static List<Integer> tallies(MinecraftServer server) {
        Scoreboard sb = server.getScoreboard();
        Objective tally = tallyObjective(sb);
        List<Integer> out = new ArrayList<>();
        // Only slots up to the current option count are reported. Tallies left in higher slots are
        // not included.
        for (int i = 1; i <= poll.options().size(); i++) {
            out.add(sb.getOrCreatePlayerScore(optionHolder(i), tally).get());
        }
        return out;
    }

    /**
     * The 1-based winning option, or 0 when there are no votes.
     */
    public static int winner(MinecraftServer server) {
        List<Integer> t = tallies(server);
        int best = -1;
        int bestVotes = 0;
        // Strict ">" means ties go to the lowest-numbered option. Example: [3, 5, 5] gives option
        // 2. All zeros give 0.
        for (int i = 0; i < t.size(); i++) {
            if (t.get(i) > bestVotes) {
                bestVotes = t.get(i);
                best = i;
            }
        }
        return best < 0 ? 0 : best + 1;
    }

    // ---- timed polls -------------------------------------------------------

    /**
     * Starts (or restarts) a timed poll that closes after {@code seconds}.
     */
    public static void startTimedPoll(MinecraftServer server, int seconds) {
        // Restarting resets both the remaining time and the tick counter. A seconds value of 0 or
        // less becomes 1.
        broadcastOpen(server);
        secondsRemaining = Math.max(1, seconds);
        tickCounter = 0;
    }

    /**
     * Opens voting for everyone without starting the timer.
     */
    public static void broadcastOpen(MinecraftServer server) {
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            openFor(p);
        }
    }

    public static boolean isTimedPollRunning() {
        return secondsRemaining >= 0;
    }

    public static int secondsRemaining() {
        return Math.max(0, secondsRemaining);
    }

    /**
     * Stops the timed poll and fires the poll-closed event with the winner.
     */
    public static void closePoll(MinecraftServer server) {
        // Closing when no timed poll runs does nothing, so the event fires at most once per timed
        // poll.
        if (secondsRemaining < 0) {
            return;
        }
        // Cleared before the event fires, so a handler that calls closePoll or tick sees no poll
        // running.
        secondsRemaining = -1;
        ChameleonEvents.firePollClosed(server, winner(server));
    }

    // ---- timed poll tick ---------------------------------------------------

    /**
     * Called every server tick. Counts the timed poll down once per second and
     * closes it when time runs out.
     */
    public static void tick(MinecraftServer server) {
        if (secondsRemaining < 0) {
            return;
        }
        // Assumes 20 ticks per second. Example: 30 seconds closes after 600 ticks.
        if (++tickCounter < 20) {
            return;
        }
        tickCounter = 0;
        secondsRemaining--;
        if (secondsRemaining <= 0) {
            closePoll(server);
        }
    }

    // ---- sync --------------------------------------------------------------

    /**
     * Sends the current poll state to one player (does not open the poll).
     */
    public static void sendTo(ServerPlayer player) {
        send(player, false);
    }

    /**
     * Sends the poll state and opens it for one player.
     */
    public static void openFor(ServerPlayer player) {
        send(player, true);
    }

    private static void send(ServerPlayer player, boolean open) {
        MinecraftServer server = player.level().getServer();
        if (server == null) {
            return;
        }
        List<byte[]> images = new ArrayList<>();
        for (PollOption o : poll.options()) {
            // Images are loaded only when opening. Plain syncs send NONE for each option, so the
            // image list always matches the option count.
            images.add(open ? PollImages.load(o.icon()) : PollImages.NONE);
        }
        // Tallies and the player's vote are read fresh for every send.
        ServerPlayNetworking.send(player, new PollStatePayload(
                poll.title(), poll.options(), tallies(server), images, voteOf(server, player), open));
    }

    /**
     * Re-syncs the poll to every connected player.
     */
    public static void broadcast(MinecraftServer server) {
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            // Goes through sendTo, so a broadcast never opens the poll on clients and sends no
            // images.
            sendTo(p);
        }
    }

    // ---- helpers -----------------------------------------------------------

    /**
     * Human-readable results for chat output.
     */
    public static List<String> resultsText(MinecraftServer server) {
        List<Integer> t = tallies(server);
        List<String> out = new ArrayList<>();
        // The total counts only the current options' slots.
        int total = t.stream().mapToInt(Integer::intValue).sum();
        out.add((poll.title().isBlank() ? "(untitled poll)" : poll.title()) + " : " + total + " vote(s)");
        for (int i = 0; i < poll.options().size(); i++) {
            PollOption o = poll.options().get(i);
            String label = o.text().isBlank() ? "option " + (i + 1) : o.text();
            out.add("  " + (i + 1) + ". " + label + " : " + t.get(i));
        }
        return out;
    }

    private static void addTally(Scoreboard sb, Objective tally, int option, int delta) {
        ScoreAccess a = sb.getOrCreatePlayerScore(optionHolder(option), tally);
        // Clamped so a tally never drops below 0.
        a.set(Math.max(0, a.get() + delta));
    }

    private static ScoreHolder optionHolder(int option) {
        return ScoreHolder.forNameOnly("option" + option);
    }

    private static Objective tallyObjective(Scoreboard sb) {
        return getOrCreate(sb, TALLY_OBJECTIVE, "Poll Votes");
    }

    private static Objective voteObjective(Scoreboard sb) {
        return getOrCreate(sb, VOTE_OBJECTIVE, "Poll Vote");
    }

    private static Objective getOrCreate(Scoreboard sb, String name, String display) {
        Objective o = sb.getObjective(name);
        if (o == null) {
            // DUMMY criteria means only explicit score changes alter these values. The objective
            // is created on first use.
            o = sb.addObjective(name, ObjectiveCriteria.DUMMY, Component.literal(display),
                    ObjectiveCriteria.RenderType.INTEGER, false, null);
        }
        return o;
    }
}
