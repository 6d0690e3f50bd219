package dev.torvino.chameleon.client.game;

/**
 * Client-side flag for whether the local player's position lock is on.
 */
public final class GameLockClient {

    // volatile so reads from any thread see the latest value.
    private static volatile boolean locked = false;

    // No instances - static-only utility class.
    private GameLockClient() {}

    /** Set the local lock flag. */
    public static void set(boolean value) { locked = value; }

    /** Whether the local player's position is currently locked. */
    public static boolean isLocked() { return locked; }
}
