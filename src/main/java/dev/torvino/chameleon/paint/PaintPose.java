package dev.torvino.chameleon.paint;

/**
 * Body pose used by the paint hit test. Ids are the enum ordinals
 * (see {@link #byId}).
 */
public enum PaintPose {
    /**
     * Ids are ordinals, so reordering or inserting constants changes what stored or sent ids mean;
     * new poses belong at the end.
     */
    STAND,
    SQUAT,
    CROSS_LEGGED,
    ONE_LEG,
    CURL_UP,
    BACK_BEND,
    BEND,
    T_POSE,
    SPLIT,
    SLANT,
    ONE_ARM_LEAN,
    WALL_FLAT,
    LIE_FLAT;

    /**
     * values() returns a new array on each call; the cached copy avoids that on every lookup.
     */
    private static final PaintPose[] VALUES = values();

    public static PaintPose byId(int id) {
        // Out-of-range ids fall back to STAND instead of throwing.
        return (id < 0 || id >= VALUES.length) ? STAND : VALUES[id];
    }

    /** Whether this pose needs a Chameleon custom-model body. */
    public boolean isCustomModelPose() {
        return switch (this) {
            case STAND, SQUAT, CROSS_LEGGED, LIE_FLAT -> false;
            // Any pose not listed, including new ones, counts as a custom-model pose.
            default -> true;
        };
    }

    /** Prone poses. */
    public boolean isProne() {
        return this == LIE_FLAT || this == SPLIT;
    }
}
