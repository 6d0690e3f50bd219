// Stand-in for Minecraft's BuiltInRegistries (not the real class).
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public final class BuiltInRegistries {
	private BuiltInRegistries() {}

	public static final Registry<ParticleType<?>> PARTICLE_TYPE = new Registry<>();
	public static final Registry<Item> ITEM = new Registry<>();

	static {
		Items.bootstrap();
	}
}
