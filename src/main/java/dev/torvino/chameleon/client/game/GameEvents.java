package dev.torvino.chameleon.client.game;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.UUID;

/**
 * The event log: short-lived lines about game moments, capped at MAX entries
 * and expiring after TTL_MS.
 */
public final class GameEvents {
    private static final int MAX = 6;
    private static final long TTL_MS = 8_000;

    private GameEvents() {}

    public record Entry(UUID player, String message, long expireAt) {}

    private static final Deque<Entry> ENTRIES = new ArrayDeque<>();

    public static void add(UUID player, String message) {
        // The newest entry goes at the head, so trimming the tail drops the oldest once there are
        // more than 6.
        ENTRIES.addFirst(new Entry(player, message, System.currentTimeMillis() + TTL_MS));
        while (ENTRIES.size() > MAX) ENTRIES.removeLast();
    }

    /** Live entries, newest first, expired ones dropped. */
    public static List<Entry> active() {
        long now = System.currentTimeMillis();
        // An entry expiring exactly now is kept. Expired entries are pruned only here, so they
        // linger until active() is called or the cap pushes them out.
        ENTRIES.removeIf(e -> e.expireAt() < now);
        return new ArrayList<>(ENTRIES);
    }
}
