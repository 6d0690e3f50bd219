// Stand-in for Fabric API's FabricParticleTypes (not the real class).
package net.fabricmc.fabric.api.particle.v1;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public final class FabricParticleTypes {
	private FabricParticleTypes() {}

	/**
	 * Fabric API also has simple() and overloads of complex() that take alwaysSpawn.
	 */
	public static <T extends ParticleOptions> ParticleType<T> complex(MapCodec<T> codec,
			StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec) {
		return new ParticleType<>(codec, streamCodec);
	}
}
