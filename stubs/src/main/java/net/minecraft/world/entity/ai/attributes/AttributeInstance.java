// Stand-in for Minecraft's AttributeInstance (not the real class): a base value and its modifiers.
package net.minecraft.world.entity.ai.attributes;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

public class AttributeInstance {
	private final Attribute attribute;
	private double baseValue;
	private final Map<Identifier, AttributeModifier> modifiers = new LinkedHashMap<>();

	public AttributeInstance(Attribute attribute) {
		this.attribute = attribute;
		this.baseValue = attribute.defaultValue();
	}

	public Attribute getAttribute() { return attribute; }

	public double getBaseValue() { return baseValue; }

	public void setBaseValue(double v) { baseValue = v; }

	public Collection<AttributeModifier> getModifiers() { return modifiers.values(); }

	public void addOrUpdateTransientModifier(AttributeModifier m) { modifiers.put(m.id(), m); }

	public boolean removeModifier(Identifier id) { return modifiers.remove(id) != null; }

	/** Base plus the added values, then the base-multiplied parts, then the total multipliers. */
	public double getValue() {
		// Unlike the game, which clamps the value to the attribute's allowed range, this stub
		// returns it unclamped, and it recomputes the value on every call.
		double v = baseValue;
		for (AttributeModifier m : modifiers.values()) if (m.operation() == AttributeModifier.Operation.ADD_VALUE) v += m.amount();
		double out = v;
		for (AttributeModifier m : modifiers.values()) if (m.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_BASE) out += v * m.amount();
		for (AttributeModifier m : modifiers.values()) if (m.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL) out *= 1 + m.amount();
		return out;
	}
}
