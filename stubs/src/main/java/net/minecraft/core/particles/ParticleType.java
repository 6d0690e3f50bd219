// Stand-in for Minecraft's ParticleType (not the real class): a particle's codecs.
package net.minecraft.core.particles;

import com.mojang.serialization.MapCodec;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public class ParticleType<T extends ParticleOptions> {
	private final MapCodec<T> codec;
	private final StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec;

	/**
	 * Takes no override-limiter flag, unlike Minecraft's constructor, which takes one.
	 */
	public ParticleType(MapCodec<T> codec, StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec) {
		this.codec = codec;
		this.streamCodec = streamCodec;
	}

	public MapCodec<T> codec() { return codec; }

	public StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec() { return streamCodec; }
}
