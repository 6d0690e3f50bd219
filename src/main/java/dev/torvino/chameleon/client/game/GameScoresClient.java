package dev.torvino.chameleon.client.game;

import dev.torvino.chameleon.game.net.GameScorePayload;

import java.util.List;

/**
 * Client-side minigame leaderboard. Holds the latest snapshot received from the
 * server and hands it to {@link GameHud} for the right-side panel.
 */
public final class GameScoresClient {

    private GameScoresClient() {}

    /** Latest leaderboard snapshot, volatile for safe cross-thread reads. */
    private static volatile List<GameScorePayload.Entry> entries = List.of();

    /** Replaces the leaderboard; a {@code null} input is coerced to an empty list. */
    public static void set(List<GameScorePayload.Entry> next) {
        // The given list is stored as is, not copied, and the HUD reads this reference every
        // frame.
        entries = next == null ? List.of() : next;
    }

    /** Returns the current leaderboard snapshot. */
    public static List<GameScorePayload.Entry> entries() { return entries; }
}
