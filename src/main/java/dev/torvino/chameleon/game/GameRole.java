/*
 * Role preference by ordinal; byId falls back to AUTO, and next() cycles AUTO, HIDER, SEEKER, then
 * wraps because (2+1)%3 is 0.
 */
package dev.torvino.chameleon.game;

public enum GameRole {
    AUTO, HIDER, SEEKER;

    private static final GameRole[] VALUES = values();

    public static GameRole byId(int id) {
        return id >= 0 && id < VALUES.length ? VALUES[id] : AUTO;
    }

    public GameRole next() {
        return VALUES[(ordinal() + 1) % VALUES.length];
    }
}
