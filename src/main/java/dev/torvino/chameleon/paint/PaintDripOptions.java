/*
 * Carries one int color for the paint drip particle, with a map codec keyed on a single color
 * field and a network codec that writes just the int; getType ties these options to
 * PaintParticles.PAINT_DRIP.
 */
package dev.torvino.chameleon.paint;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/**
 * Particle options carrying a single ARGB color.
 */
public record PaintDripOptions(int color) implements ParticleOptions {

    /**
     * The serialized form is one object whose only field, color, holds the int.
     */
    public static final MapCodec<PaintDripOptions> CODEC = RecordCodecBuilder.mapCodec(
            i -> i.group(
                    Codec.INT.fieldOf("color").forGetter(PaintDripOptions::color)
            ).apply(i, PaintDripOptions::new)
    );

    public static final StreamCodec<? super RegistryFriendlyByteBuf, PaintDripOptions> STREAM_CODEC =
            ByteBufCodecs.INT.map(PaintDripOptions::new, PaintDripOptions::color);

    @Override
    public ParticleType<?> getType() {
        return PaintParticles.PAINT_DRIP;
    }
}
