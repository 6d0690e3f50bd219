/*
 * Match phases by ordinal; byId turns out-of-range ids such as 5 into IDLE.
 */
package dev.torvino.chameleon.game;

public enum GamePhase {
    IDLE, STARTING, HIDING, SEEKING, ENDED;

    private static final GamePhase[] VALUES = values();

    public static GamePhase byId(int id) {
        return id >= 0 && id < VALUES.length ? VALUES[id] : IDLE;
    }
}
