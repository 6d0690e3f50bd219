package dev.torvino.chameleon.client.mixin;

import dev.torvino.chameleon.client.paint.ModelPoses;
import dev.torvino.chameleon.client.paint.PosedRenderState;
import dev.torvino.chameleon.paint.PaintPose;

import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Once the model has set up its animation, a custom model pose sets the bones; any other pose keeps
 * the game's own animation.
 */
@Mixin(PlayerModel.class)
public abstract class PlayerModelMixin {
    @Inject(method = "setupAnim(Lnet/minecraft/client/renderer/entity/state/AvatarRenderState;)V", at = @At("TAIL"))
    private void chameleon$applyModelPose(AvatarRenderState state, CallbackInfo ci) {
        PaintPose pose = ((PosedRenderState) state).chameleon$getPose();
        if (pose.isCustomModelPose()) {
            ModelPoses.apply((PlayerModel) (Object) this, pose);
        }
    }
}
