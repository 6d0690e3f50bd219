package dev.torvino.chameleon.paint;

import net.fabricmc.fabric.api.particle.v1.FabricParticleTypes;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/**
 * Particle types for the paint system.
 */
public final class PaintParticles {

    private PaintParticles() {}

    /**
     * The initialiser registers under "chameleon:paint_drip", so registration runs once, when this
     * class is first initialised.
     */
    public static final ParticleType<PaintDripOptions> PAINT_DRIP = Registry.register(
            BuiltInRegistries.PARTICLE_TYPE,
            Identifier.fromNamespaceAndPath("chameleon", "paint_drip"),
            FabricParticleTypes.complex(PaintDripOptions.CODEC, PaintDripOptions.STREAM_CODEC)
    );

    /** Forces class init so the particle type is registered before first use. */
    public static void init() {
    }
}
