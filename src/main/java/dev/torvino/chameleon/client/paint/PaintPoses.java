/*
 * Keeps each player's chosen pose in a static map keyed by UUID, where set writes a pose and get
 * reads it back.
 */
package dev.torvino.chameleon.client.paint;

import dev.torvino.chameleon.paint.PaintPose;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** Client-side pose cache per player; STAND is stored as absence. */
public final class PaintPoses {
    private PaintPoses() {
    }

    private static final Map<UUID, PaintPose> POSES = new HashMap<>();

    public static void set(UUID id, PaintPose pose) {
        // STAND is removed rather than stored, and get's default turns a missing entry back into
        // STAND.
        if (pose == PaintPose.STAND) {
            POSES.remove(id);
        } else {
            POSES.put(id, pose);
        }
    }

    public static PaintPose get(UUID id) {
        return POSES.getOrDefault(id, PaintPose.STAND);
    }
}
