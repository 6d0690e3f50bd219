/*
 * Runs after the vanilla avatar renderer has filled its render state and changes it for this
 * game's needs. It swaps in a painted skin when one exists and records the player's paint pose on
 * the state. It applies any pose other than stand. For the local player in paint mode it fixes the
 * body yaw and zeroes the head angles. Members of the hiders team get no shadow.
 */
package dev.torvino.chameleon.client.mixin;

import dev.torvino.chameleon.client.paint.PaintCanvasManager;
import dev.torvino.chameleon.client.paint.PaintMode;
import dev.torvino.chameleon.client.paint.PaintPoseApplier;
import dev.torvino.chameleon.client.paint.PaintPoses;
import dev.torvino.chameleon.client.paint.PosedRenderState;
import dev.torvino.chameleon.paint.PaintPose;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.world.entity.Avatar;
import net.minecraft.world.entity.player.PlayerSkin;
import net.minecraft.world.scores.PlayerTeam;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AvatarRenderer.class)
public abstract class AvatarRendererMixin {

    /**
     * Compared against the team's name, so players on a team with any other name keep their
     * shadow.
     */
    private static final String MECHA_HIDERS_TEAM = "chameleon_hiders";

    /**
     * Injecting at TAIL means vanilla has already written every field, so the values set here
     * replace them.
     */
    @Inject(method = "extractRenderState(Lnet/minecraft/world/entity/Avatar;Lnet/minecraft/client/renderer/entity/state/AvatarRenderState;F)V", at = @At("TAIL"))
    private void mecha$applyPose(Avatar entity, AvatarRenderState state, float partialTick, CallbackInfo ci) {
        // A painted player is drawn with their canvas; a player with no canvas keeps their own skin.
        PlayerSkin painted = PaintCanvasManager.getSkin(entity.getUUID());
        if (painted != null) state.skin = painted;

        PaintPose pose = PaintPoses.get(entity.getUUID());
        // The player model reads it back to set its bones for a custom model pose.
        ((PosedRenderState) state).chameleon$setPose(pose);
        if (pose != PaintPose.STAND) {
            PaintPoseApplier.apply(state, pose);
        }

        Minecraft mc = Minecraft.getInstance();
        // Only the local player's own avatar, and only while paint mode is active.
        if (PaintMode.isActive() && mc.player != null && mc.player.getUUID().equals(entity.getUUID())) {
            state.bodyRot = PaintMode.getBodyYaw();
            state.yRot = 0F;
            // With `yRot` and `xRot` at zero and `bodyRot` taken from `PaintMode`, the avatar's
            // facing is set by `PaintMode`, not by the camera.
            state.xRot = 0F;
        }

        // Players on the hiders team cast no shadow.
        PlayerTeam team = entity.getTeam();
        if (team != null && MECHA_HIDERS_TEAM.equals(team.getName())) {
            state.shadowRadius = 0F;
        }
    }
}
