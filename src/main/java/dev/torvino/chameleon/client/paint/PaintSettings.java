package dev.torvino.chameleon.client.paint;

/**
 * Client-side preferences for the paint suite. Particle amount/speed scale
 * the material particle emitters; HUD toggles gate the sidebar overlays.
 * Transient — values live for the session.
 */
public final class PaintSettings {
    private PaintSettings() {
    }

    /** How heavily the material drip renders, and how fast drops pull down. */
    public enum DripSpeed {
        SLOW("Slow", 0.35F),
        NORMAL("Normal", 0.7F),
        FAST("Fast", 1.1F);

        public final String label;
        /** Per-tick downward pull on a drop. */
        public final float gravity;

        DripSpeed(String label, float gravity) {
            this.label = label;
            this.gravity = gravity;
        }

        public DripSpeed next() {
            // Wraps forward, e.g. FAST (ordinal 2) → (2+1)%3 = 0 → SLOW.
            return values()[(ordinal() + 1) % values().length];
        }

        public DripSpeed prev() {
            // Adding length keeps the left operand non-negative; Java's % would give -1 for SLOW
            // otherwise. SLOW: (0+3-1)%3 = 2 → FAST.
            return values()[(ordinal() + values().length - 1) % values().length];
        }
    }

    private static boolean particlesEnabled = true;
    /**
     * Kept within 1..5 by both the cycler and the setter.
     */
    private static int particleAmount = 2; // 1..5
    private static DripSpeed dripSpeed = DripSpeed.NORMAL;
    private static boolean showReticle = true;
    private static boolean debugOverlay = false;

    // --- particles ---

    public static boolean particlesEnabled() {
        return particlesEnabled;
    }

    public static void toggleParticles() {
        particlesEnabled = !particlesEnabled;
    }

    public static int particleAmount() {
        return particleAmount;
    }

    public static void cycleParticleAmount() {
        // Cycles 1→2→…→5→1. Any value of 5 or more restarts at 1.
        particleAmount = particleAmount >= 5 ? 1 : particleAmount + 1;
    }

    public static void setParticleAmount(int amount) {
        // Clamps to 1..5, e.g. 0 → 1 and 9 → 5.
        particleAmount = Math.max(1, Math.min(5, amount));
    }

    public static DripSpeed dripSpeed() {
        return dripSpeed;
    }

    public static void cycleDripSpeed() {
        dripSpeed = dripSpeed.next();
    }

    public static void setDripSpeed(DripSpeed s) {
        dripSpeed = s;
    }

    // --- HUD toggles ---

    public static boolean showReticle() {
        return showReticle;
    }

    public static void toggleReticle() {
        showReticle = !showReticle;
    }

    public static boolean debugOverlay() {
        return debugOverlay;
    }

    public static void toggleDebug() {
        debugOverlay = !debugOverlay;
    }
}
