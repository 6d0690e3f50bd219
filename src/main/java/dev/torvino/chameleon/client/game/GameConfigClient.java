/*
 * Holds the hide and seeker spawn counts last passed to set and returns them through the two
 * getters.
 */
package dev.torvino.chameleon.client.game;

/** Client-side copy of the match spawn configuration. */
public final class GameConfigClient {
    private static int hideSpawns;
    private static int seekerSpawns;

    private GameConfigClient() {}

    public static void set(int hide, int seeker) {
        hideSpawns = hide;
        seekerSpawns = seeker;
    }

    public static int hideSpawns() { return hideSpawns; }
    public static int seekerSpawns() { return seekerSpawns; }
}
