/*
 * Forces onClimbable to return true for any non-spectator player that ClimbState marks as
 * climbing; every other entity falls through to the normal check.
 */
package dev.torvino.chameleon.mixin;

import dev.torvino.chameleon.game.ClimbState;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LivingEntity.class)
public abstract class ClimbMixin {

    @Inject(method = "onClimbable", at = @At("HEAD"), cancellable = true)
    private void chameleon$forceClimb(CallbackInfoReturnable<Boolean> cir) {
        // Going through Object lets the mixin instance be tested as the Player it is applied to.
        Object self = this;
        if (self instanceof Player p && !p.isSpectator() && ClimbState.isClimbing(p.getUUID())) {
            cir.setReturnValue(true);
        }
    }
}
