package dev.torvino.chameleon.client.mixin;

import dev.torvino.chameleon.client.ClimbController;
import dev.torvino.chameleon.game.ClimbState;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Replaces the vertical motion returned by {@code LivingEntity.handleOnClimbable} for the local
 * player while climbing: up while jump is held (unless at max height), down while sneaking,
 * otherwise holding still.
 */
@Mixin(LivingEntity.class)
public abstract class ClimbMotionMixin {

    /** Upward velocity while holding jump. */
    private static final double CLIMB_UP = 0.17;
    /** Magnitude of downward velocity while sneaking. */
    private static final double CLIMB_DOWN = 0.22;

    /**
     * Runs at RETURN, so only Y is replaced and vanilla's X and Z are kept.
     */
    @Inject(method = "handleOnClimbable(Lnet/minecraft/world/phys/Vec3;)Lnet/minecraft/world/phys/Vec3;",
            at = @At("RETURN"), cancellable = true)
    private void chameleon$climbControl(Vec3 motion, CallbackInfoReturnable<Vec3> cir) {
        // Cast through Object because the mixin class is not a LivingEntity at compile time.
        LivingEntity self = (LivingEntity) (Object) this;
        Minecraft mc = Minecraft.getInstance();
        // Only intercept for the locally-controlled player while they're climbing.
        if (self != mc.player || !ClimbState.isClimbing(self.getUUID())) return;

        double y;
        // Jump wins over sneak when both are held. At max height, jump falls through to sneak or
        // holding still.
        if (mc.options.keyJump.isDown() && !ClimbController.atMaxHeight()) {
            y = CLIMB_UP;
        } else if (mc.options.keyShift.isDown()) {
            y = -CLIMB_DOWN;
        } else {
            // Idle on the wall: hold still.
            y = 0;
        }
        Vec3 r = cir.getReturnValue();
        cir.setReturnValue(new Vec3(r.x, y, r.z));
    }
}
