// Stand-in for Minecraft's Attribute (not the real class): a named value with a default base.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;

public record Attribute(String name, double defaultValue) implements Holder<Attribute> {
	@Override
	public Attribute value() { return this; }
}
