/*
 * Gives each AvatarRenderState a pose that starts as STAND and is exposed through the
 * PosedRenderState interface.
 */
package dev.torvino.chameleon.client.mixin;

import dev.torvino.chameleon.client.paint.PosedRenderState;
import dev.torvino.chameleon.paint.PaintPose;

import net.minecraft.client.renderer.entity.state.AvatarRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

/** Adds the avatar's pose to its render state; AvatarRendererMixin sets it, PlayerModelMixin reads it. */
@Mixin(AvatarRenderState.class)
public abstract class AvatarRenderStateMixin implements PosedRenderState {
    @Unique
    private PaintPose chameleon$pose = PaintPose.STAND;

    @Override
    public PaintPose chameleon$getPose() {
        return chameleon$pose;
    }

    @Override
    public void chameleon$setPose(PaintPose pose) {
        chameleon$pose = pose;
    }
}
