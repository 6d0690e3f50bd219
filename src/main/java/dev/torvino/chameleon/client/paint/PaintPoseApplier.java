package dev.torvino.chameleon.client.paint;

import dev.torvino.chameleon.paint.PaintPose;

import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Pose;

/**
 * Map a pose mode onto the avatar render state the player model actually
 * reads (isCrouching, isVisuallySwimming, pose, ...). Vanilla avatars
 * arrange their whole body from these flags.
 */
public final class PaintPoseApplier {
    private PaintPoseApplier() {
    }

    /** Overwrites pose-driving state on the avatar state copy. No-op for STAND. */
    public static void apply(AvatarRenderState state, PaintPose pose) {
        // STAND returns before the reset, so the player's real crouch, swim, riding and bed flags
        // still drive the body.
        if (pose == PaintPose.STAND) {
            return;
        }
        // Clear whatever the locomotion systems set from the player's actual
        // state; the chosen pose owns the body entirely.
        state.isCrouching = false;
        state.isVisuallySwimming = false;
        state.swimAmount = 0.0F;
        state.isPassenger = false;
        state.bedOrientation = null;
        // The reset above must stay before this switch: each case sets only its own flags and
        // relies on everything else already being neutral.
        switch (pose) {
            case SQUAT -> {
                state.isCrouching = true;
                state.pose = Pose.CROUCHING;
            }
            case CROSS_LEGGED -> {
                state.isPassenger = true;
                state.pose = Pose.SITTING;
            }
            case LIE_FLAT -> {
                state.pose = Pose.SLEEPING;
                // Sleeping gets a fixed orientation, because the reset above nulled
                // bedOrientation.
                state.bedOrientation = Direction.NORTH;
            }
            default -> {
                // other poses have no vanilla flag and keep the cleared state
            }
        }
    }
}
