// Stand-in for Minecraft's MobEffect (not the real class): an effect id.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public record MobEffect(String name) implements Holder<MobEffect> {
	@Override
	public MobEffect value() { return this; }
}
