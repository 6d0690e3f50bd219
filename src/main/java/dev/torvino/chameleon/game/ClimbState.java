/*
 * Holds process-wide static climbing state: a concurrent set of entity UUIDs marked as climbing,
 * plus volatile enabled and maxClimbHeight values that any thread reads without locking.
 */
package dev.torvino.chameleon.game;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Shared climb state: tracks which entities are currently climbing, along with the
 * global enabled flag and maximum climb height.
 */
public final class ClimbState {
    private ClimbState() {
    }

    /**
     * A concurrent key set allows adds, removes and lookups from different threads; adding an
     * existing UUID changes nothing.
     */
    private static final Set<UUID> CLIMBING = ConcurrentHashMap.newKeySet();

    private static volatile boolean enabled = true;
    /**
     * Stays 0 until setMaxClimbHeight is called; the setter stores any value without checking its
     * range.
     */
    private static volatile int maxClimbHeight = 0;

    public static boolean isClimbing(UUID id) {
        return CLIMBING.contains(id);
    }

    public static void set(UUID id, boolean climbing) {
        if (climbing) {
            CLIMBING.add(id);
        } else {
            CLIMBING.remove(id);
        }
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean value) {
        enabled = value;
        // Disabling also clears every climbing entry, so isClimbing returns false for every entity
        // until set is called again.
        if (!value) {
            CLIMBING.clear();
        }
    }

    public static int maxClimbHeight() {
        return maxClimbHeight;
    }

    public static void setMaxClimbHeight(int value) {
        maxClimbHeight = value;
    }
}
