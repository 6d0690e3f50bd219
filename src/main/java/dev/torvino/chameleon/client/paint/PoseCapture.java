package dev.torvino.chameleon.client.paint;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;

import org.joml.Matrix4f;

/**
 * Captures per-part model transforms during avatar rendering.
 *
 * <p>Each part's <em>world matrix</em> is snapshotted at the moment
 * {@link ModelPart#render} composes it. Each world matrix encodes the
 * animated transform — bob, swing, scale — in one matrix.
 */
public final class PoseCapture {
    private PoseCapture() {
    }

    // slots: head, body, right arm, left arm, right leg, left leg
    public static final int PARTS = 6;

    /** Latest captured world matrix per slot (reused buffers). */
    private static final Matrix4f[] MATRICES = new Matrix4f[PARTS];
    /**
     * Buffers in MATRICES survive between passes, so a non-null matrix may be stale. Only VALID
     * says whether a slot was captured since the last reset().
     */
    private static final boolean[] VALID = new boolean[PARTS];

    /**
     * mapped ModelPart → slot. Identity-keyed so parts are matched by
     * instance. Slots are bound to the model's six parts the first time
     * capture begins after the model instance changes.
     */
    private static final Map<ModelPart, Integer> SLOTS = new IdentityHashMap<>(8);
    private static HumanoidModel<?> registered;
    private static boolean capturing;

    /**
     * @param model the model about to render — rebinds the part→slot map if
     *        the model instance changed since the last capture.
     */
    public static void begin(HumanoidModel<?> model) {
        // Identity check: the same model instance skips the six puts on every frame, and a new
        // instance replaces all bindings.
        if (model != registered) {
            SLOTS.clear();
            SLOTS.put(model.head, 0);
            SLOTS.put(model.body, 1);
            SLOTS.put(model.rightArm, 2);
            SLOTS.put(model.leftArm, 3);
            SLOTS.put(model.rightLeg, 4);
            SLOTS.put(model.leftLeg, 5);
            registered = model;
        }
        // begin() does not clear VALID. Call reset() first, or slots captured in the previous pass
        // still count as valid.
        capturing = true;
    }

    public static void end() {
        capturing = false;
    }

    public static boolean isCapturing() {
        return capturing;
    }

    /** Snapshot hook for a part's pose matrix during render. */
    public static void capture(ModelPart part, Matrix4f pose) {
        // This method does not check the capturing flag. Gating on isCapturing() belongs to the
        // caller.
        Integer slot = SLOTS.get(part);
        if (slot == null) {
            return; // not one of the humanoid's six (e.g. armor pieces)
        }
        int i = slot;
        // Allocated once per slot and then overwritten in place, so capturing allocates nothing
        // per frame.
        if (MATRICES[i] == null) {
            MATRICES[i] = new Matrix4f();
        }
        // Copies the values, so later changes to the caller's pose matrix don't reach the stored
        // one.
        MATRICES[i].set(pose);
        VALID[i] = true;
    }

    /** Clears validity so a fresh capture pass can begin. */
    public static void reset() {
        // Also ends capturing, so reset() alone is enough to abort a pass.
        capturing = false;
        for (int i = 0; i < PARTS; i++) {
            VALID[i] = false;
        }
    }

    /** @return the six world matrices, or null if no part was captured. */
    public static Matrix4f[] snapshot() {
        boolean any = false;
        // The array is new, but its entries are the shared buffers that the next capture
        // overwrites. Copy them to keep a pose past that. Uncaptured slots are null.
        Matrix4f[] out = new Matrix4f[PARTS];
        for (int i = 0; i < PARTS; i++) {
            if (VALID[i]) {
                out[i] = MATRICES[i];
                any = true;
            }
        }
        return any ? out : null;
    }
}
