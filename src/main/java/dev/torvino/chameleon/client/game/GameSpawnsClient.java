package dev.torvino.chameleon.client.game;

import dev.torvino.chameleon.game.net.GameSpawnsPayload;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Client-side mirror of the arena spawn config - hide and seeker spawn point lists
 * the server pushed over {@code GameSpawnsPayload}. Stored with a tiny POJO and a
 * change-notification seam so listeners can repaint without polling.
 */
public final class GameSpawnsClient {

    private GameSpawnsClient() {}

    /** One configured spawn point: dimension id plus world x/y/z. */
    public static final class SpotInfo {
        public final String dim;
        public final double x, y, z;

        public SpotInfo(String dim, double x, double y, double z) {
            this.dim = dim;
            this.x = x;
            this.y = y;
            this.z = z;
        }

        /** One-line summary: dim + (x, y, z) at 1dp. */
        public String shortLabel() {
            // String.format uses the default locale, so the decimal separator may be a comma.
            return String.format("%s: %.1f, %.1f, %.1f", dim, x, y, z);
        }
    }

    // Kept in the order received.
    private static final List<SpotInfo> hide = new ArrayList<>();
    /**
     * hide() and seeker() return these live lists, not copies. Callers see the next set(), and any
     * change they make alters this state.
     */
    private static final List<SpotInfo> seeker = new ArrayList<>();

    // Registered change listeners; CopyOnWriteArrayList so listeners can be added or removed while notifying.
    private static final CopyOnWriteArrayList<Runnable> listeners = new CopyOnWriteArrayList<>();

    /** Replaces both lists and notifies listeners. */
    public static void set(List<GameSpawnsPayload.SpotData> h, List<GameSpawnsPayload.SpotData> s) {
        // Both lists are cleared before refilling. A null input list throws partway, leaving the
        // lists empty or half-filled and the listeners not notified.
        hide.clear();
        seeker.clear();
        for (GameSpawnsPayload.SpotData d : h) hide.add(new SpotInfo(d.dim, d.x, d.y, d.z));
        for (GameSpawnsPayload.SpotData d : s) seeker.add(new SpotInfo(d.dim, d.x, d.y, d.z));
        // Listeners run synchronously on the calling thread, after both lists are complete.
        for (Runnable r : listeners) r.run();
    }

    /** The configured hide spawn points. */
    public static List<SpotInfo> hide() { return hide; }

    /** The configured seeker spawn points. */
    public static List<SpotInfo> seeker() { return seeker; }

    /** Registers a no-arg refresh callback (deduplicated by reference). */
    public static void addListener(Runnable r) { listeners.addIfAbsent(r); }

    /** Deregisters a previously added refresh callback. */
    public static void removeListener(Runnable r) { listeners.remove(r); }
}
