// Stand-in for Minecraft's DamageTypes (not the real class): damage type keys.
package net.minecraft.world.damagesource;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/**
 * Holds three of the game's damage type keys and adds a byName lookup that the real class does not
 * have.
 */
public final class DamageTypes {
	private DamageTypes() {}

	private static final ResourceKey<Registry<DamageType>> REGISTRY = ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("damage_type"));

	public static final ResourceKey<DamageType> FALL = ResourceKey.create(REGISTRY, Identifier.withDefaultNamespace("fall"));
	public static final ResourceKey<DamageType> FALLING_BLOCK = ResourceKey.create(REGISTRY, Identifier.withDefaultNamespace("falling_block"));
	public static final ResourceKey<DamageType> GENERIC = ResourceKey.create(REGISTRY, Identifier.withDefaultNamespace("generic"));

	/** The key with that name, or null. */
	public static ResourceKey<DamageType> byName(String name) {
		for (ResourceKey<DamageType> k : java.util.List.of(FALL, FALLING_BLOCK, GENERIC)) {
			if (k.identifier().getPath().equals(name)) return k;
		}
		return null;
	}
}
