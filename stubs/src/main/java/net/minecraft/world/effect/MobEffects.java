// Stand-in for Minecraft's MobEffects (not the real class).
package net.minecraft.world.effect;

/**
 * Effects here are bare records, not holders from a registry.
 */
public final class MobEffects {
	private MobEffects() {}

	public static final MobEffect BLINDNESS = new MobEffect("blindness");
	public static final MobEffect GLOWING = new MobEffect("glowing");
	public static final MobEffect NIGHT_VISION = new MobEffect("night_vision");
	public static final MobEffect REGENERATION = new MobEffect("regeneration");
	public static final MobEffect JUMP_BOOST = new MobEffect("jump_boost");
}
