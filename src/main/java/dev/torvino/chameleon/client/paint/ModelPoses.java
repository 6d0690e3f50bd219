package dev.torvino.chameleon.client.paint;

import dev.torvino.chameleon.paint.PaintPose;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.util.Mth;

/**
 * Per-bone {@link PlayerModel} poses driving every locked-in form. Always resets to rest first, then
 * composes transforms; {@link PaintPose#STAND} stays at rest.
 *
 * <p>Forms set bone rotations in DEGREES via {@link #set} and shift bones via {@code model.<bone>.x/y/z}
 * in the model's pixel units, so angles and offsets stack. The curl uses {@link CurlPose}. Rest pivots:
 * arms ({-5,2}/{5,2}), legs ({-1.9,12}/{1.9,12}).
 */
public final class ModelPoses {

    private ModelPoses() {}

    private static float rad(float deg) {
        return deg * Mth.DEG_TO_RAD;
    }

    /**
     * Forms add to bone positions, so without this reset their offsets would pile up on every
     * call.
     */
    public static void apply(PlayerModel model, PaintPose pose) {
        resetModel(model);

        // The default branch covers STAND and any other pose.
        switch (pose) {
            case CURL_UP -> CurlPose.apply(model);
            case ONE_LEG -> oneLeg(model);
            case BACK_BEND -> backBend(model);
            case BEND -> bend(model);
            case T_POSE -> tPose(model);
            case SPLIT -> split(model);
            case SLANT -> slant(model);
            case ONE_ARM_LEAN -> oneArmLean(model);
            case WALL_FLAT -> wallFlat(model);
            default -> { /* rest pose */ }
        }
    }

    /** Standing on one leg with the other lifted; arms out low for balance. */
    private static void oneLeg(PlayerModel model) {
        // Arms out to the sides, tilted slightly back.
        set(model.rightArm, -10F, 0F, -60F);
        set(model.leftArm, -10F, 0F, 60F);
        // Right leg lifted forward and turned in, then shifted off its pivot.
        set(model.rightLeg, -80F, 20F, 0F);
        // set() only changes rotation, so these shifts survive later set() calls on the same bone.
        model.rightLeg.y -= 3F;
        model.rightLeg.z -= 2.5F;
        // Left (standing) leg stays straight.
        set(model.leftLeg, 0F, 0F, 0F);
    }

    /** Backbend: body and head tipped back, arms raised, legs angled. */
    private static void backBend(PlayerModel model) {
        // Must stay equal to the body's -45 degrees below. cos is 0.707 and sin is -0.707, so Y
        // shifts by -0.586 and Z by -1.414.
        float bodyPitch = -rad(45F);                        // -45deg
        set(model.body, -45F, 0F, 0F);
        set(model.head, -35F, 0F, 0F);                      // head keeps looking up

        // Move the shoulders and head along with the tilted torso top.
        float armYOffset = 2F * Mth.cos(bodyPitch) - 2F;
        float armZOffset = 2F * Mth.sin(bodyPitch);
        model.rightArm.y += armYOffset; model.rightArm.z += armZOffset;
        model.leftArm.y  += armYOffset; model.leftArm.z  += armZOffset;
        model.head.y     += armYOffset; model.head.z     += armZOffset;

        set(model.rightArm, -60F, 0F, -10F);
        set(model.leftArm, -60F, 0F, 10F);
        set(model.rightLeg, 35F, 0F, 0F);
        set(model.leftLeg, 35F, 0F, 0F);
        // Applied last so every bone, shifted or not, drops by the same 3 pixels.
        lower(model, 3F);
    }

    /** Deep bend: body folded forward 90deg, head raised, arms hanging down. */
    private static void bend(PlayerModel model) {
        set(model.body, 90F, 0F, 0F);
        set(model.head, -70F, 0F, 0F);
        // Head and arms get matching shifts so they stay attached to the folded torso.
        model.body.y += 12F; model.body.z -= 12F;       // fold the torso down to hip height
        model.head.y += 12F; model.head.z -= 12F;       // head rides the folding spine
        model.rightArm.y += 10F; model.rightArm.z -= 12F; // arms follow the shoulders
        model.leftArm.y += 10F; model.leftArm.z -= 12F;
        set(model.rightArm, -90F, 0F, 0F);
        set(model.leftArm, -90F, 0F, 0F);
        // Legs stay straight at their rest pivots.
        set(model.rightLeg, 0F, 0F, 0F);
        set(model.leftLeg, 0F, 0F, 0F);
    }

    /**
     * Only the arms move; every other bone stays at rest.
     */
    private static void tPose(PlayerModel model) {
        // Arms straight out to the sides
        set(model.rightArm, 0F, 0F, -90F);
        set(model.leftArm, 0F, 0F, 90F);
    }

    /** Side split: arms angled out, legs splayed sideways, whole figure lowered. */
    private static void split(PlayerModel model) {
        set(model.rightArm, 0F, 0F, -35F);
        set(model.leftArm, 0F, 0F, 35F);
        set(model.rightLeg, 0F, 0F, -90F);
        set(model.leftLeg, 0F, 0F, 90F);
        // Shift the splayed legs off their pivots.
        model.rightLeg.x -= 1.8F; model.rightLeg.y -= 10F;
        model.leftLeg.x += 1.8F;  model.leftLeg.y -= 10F;
        lower(model, 12F);                             // lower the stance so the legs reach the floor
    }

    /** Slant: body and legs tipped sideways, head tipped less, arms spread around the tilt. */
    private static void slant(PlayerModel model) {
        // One value drives both rotations and shifts, so changing it keeps them consistent.
        float angle = -30F;
        float radAngle = rad(angle);
        set(model.body, 0F, 0F, angle);
        set(model.head, 0F, 0F, angle * 0.3F);              // head tips less than torso
        // Move the upper bones along with the tilted torso.
        float bodyXShift = 6F * Mth.sin(radAngle);
        // At -30 degrees, X shifts by 6 * -0.5 = -3 and Y by 6 * 0.134 = 0.80.
        float bodyYShift = 6F * (1F - Mth.cos(radAngle));
        model.body.x += bodyXShift; model.body.y += bodyYShift;
        model.head.x += bodyXShift; model.head.y += bodyYShift;
        model.rightArm.x += bodyXShift; model.rightArm.y += bodyYShift;
        model.leftArm.x += bodyXShift; model.leftArm.y += bodyYShift;
        set(model.rightArm, 0F, 0F, angle - 15F);
        set(model.leftArm, 0F, 0F, angle + 15F);
        set(model.rightLeg, 0F, 0F, angle);
        set(model.leftLeg, 0F, 0F, angle);
    }

    /** Leaning on one raised arm: body and head tilted, right arm up high, left leg angled out. */
    private static void oneArmLean(PlayerModel model) {
        set(model.body, 0F, 0F, -18F);
        set(model.head, 0F, 0F, 8F);
        // The right arm ends up at -130 degrees about Z, moved slightly off its pivot.
        model.rightArm.x -= 1.5F;
        model.rightArm.y -= 2F;
        set(model.rightArm, 0F, 0F, -90F - 40F);
        set(model.leftArm, 0F, 0F, 15F);
        set(model.rightLeg, 0F, 0F, -12F);
        set(model.leftLeg, 20F, 0F, -28F);
        model.leftLeg.x -= 2.2F; model.leftLeg.z -= 1.5F;
    }

    /** Standing flat: limbs straight, arms and legs shifted slightly inward. */
    private static void wallFlat(PlayerModel model) {
        set(model.rightArm, 0F, 0F, 0F);
        set(model.leftArm, 0F, 0F, 0F);
        set(model.rightLeg, 0F, 0F, 0F);
        set(model.leftLeg, 0F, 0F, 0F);
        // Pulls arms and legs inward symmetrically about the centre.
        model.rightArm.x += 1.25F;
        model.leftArm.x -= 1.25F;
        model.rightLeg.x += 0.45F;
        model.leftLeg.x -= 0.45F;
    }

    /**
     * Rotation only; positions are left untouched.
     */
    private static void set(ModelPart part, float xDeg, float yDeg, float zDeg) {
        part.setRotation(rad(xDeg), rad(yDeg), rad(zDeg));
    }

    /**
     * These pivots are the rest values listed in the class comment.
     */
    private static void resetModel(PlayerModel model) {
        // Reset all poseable bones to rest
        set(model.head, 0F, 0F, 0F);
        set(model.body, 0F, 0F, 0F);
        set(model.rightArm, 0F, 0F, 0F);
        set(model.leftArm, 0F, 0F, 0F);
        set(model.rightLeg, 0F, 0F, 0F);
        set(model.leftLeg, 0F, 0F, 0F);

        model.head.setPos(0F, 0F, 0F);
        model.body.setPos(0F, 0F, 0F);
        model.rightArm.setPos(-5F, 2F, 0F);
        model.leftArm.setPos(5F, 2F, 0F);
        model.rightLeg.setPos(-1.9F, 12F, 0F);
        model.leftLeg.setPos(1.9F, 12F, 0F);
    }

    /**
     * Shifts every bone down by {@code dy} pixels (uniform shift), so the pose shape is unchanged.
     * Negative dy raises.
     */
    private static void lower(PlayerModel model, float dy) {
        // A uniform shift on all six bones, so the pose shape is unchanged.
        model.head.y += dy;
        model.body.y += dy;
        model.rightArm.y += dy;
        model.leftArm.y += dy;
        model.rightLeg.y += dy;
        model.leftLeg.y += dy;
    }
}
