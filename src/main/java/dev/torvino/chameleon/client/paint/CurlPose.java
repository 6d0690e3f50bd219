package dev.torvino.chameleon.client.paint;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.util.Mth;

/**
 * Curl-up pose for the player model: head bowed, arms and legs tucked in, every bone shifted down.
 */
public final class CurlPose {

    /** How far every posed bone is shifted down, in model pixels. */
    private static final float LOWER = 16F;

    /**
     * Static helpers only.
     */
    private CurlPose() {
    }

    private static float rad(float deg) {
        return deg * Mth.DEG_TO_RAD;
    }

    // Tuned rotations (deg -> rad at use).
    private static final float BODY_X = rad(6F);
    private static final float HEAD_X = rad(45F);
    private static final float ARM_X = rad(-100F);
    private static final float ARM_Z = rad(14F);
    private static final float LEG_X = rad(-100F);
    private static final float LEG_Z = rad(8F);

    /**
     * pose() adds to y, so bones must start at rest pivots, which ModelPoses.apply ensures.
     * Left-side Z angles are mirrored by negation.
     */
    public static void apply(PlayerModel model) {
        pose(model.head, HEAD_X, 0F, 0F);
        pose(model.body, BODY_X, 0F, 0F);
        pose(model.rightArm, ARM_X, 0F, ARM_Z); // arms in close
        pose(model.leftArm, ARM_X, 0F, -ARM_Z);
        pose(model.rightLeg, LEG_X, 0F, LEG_Z); // legs tucked in
        pose(model.leftLeg, LEG_X, 0F, -LEG_Z);
    }

    /** Pose a bone (rotations already in radians) and shift it down by {@link #LOWER}. */
    private static void pose(ModelPart part, float xRot, float yRot, float zRot) {
        part.setRotation(xRot, yRot, zRot);
        // Repeating this without a reset would stack another 16 pixels.
        part.y += LOWER;
    }

}
