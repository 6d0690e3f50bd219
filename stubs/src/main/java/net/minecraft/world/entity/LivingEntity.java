// Stand-in for Minecraft's LivingEntity (not the real class): effects, attributes, climbing.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class LivingEntity extends Entity {
	private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
	private final Map<Attribute, AttributeInstance> attributes = new LinkedHashMap<>();
	/** Head and body yaw, and their values a tick ago (the client interpolates between them). */
	public float yHeadRot, yHeadRotO, yBodyRot, yBodyRotO;

	protected LivingEntity(Level level, UUID uuid) {
		super(level, uuid);
		for (Attribute a : Attributes.PLAYER) attributes.put(a, new AttributeInstance(a));
	}

	public boolean addEffect(MobEffectInstance effect) {
		effects.put(effect.getEffect(), effect);
		return true;
	}

	public boolean removeEffect(Holder<MobEffect> effect) { return effects.remove(effect.value()) != null; }

	public boolean hasEffect(Holder<MobEffect> effect) { return effects.containsKey(effect.value()); }

	public Collection<MobEffectInstance> getActiveEffects() { return effects.values(); }

	/** One tick of every effect; expired ones are removed. */
	public void tickEffects() { effects.values().removeIf(e -> !e.tick()); }

	public AttributeInstance getAttribute(Holder<Attribute> attribute) { return attributes.get(attribute.value()); }

	public Collection<AttributeInstance> getAttributes() { return attributes.values(); }

	public float getScale() { return (float) getAttribute(Attributes.SCALE).getValue(); }

	@Override
	public float getEyeHeight() { return 1.62F * getScale(); }

	public void setYHeadRot(float v) { yHeadRot = v; }
	public float getYHeadRot() { return yHeadRot; }
	public void setYBodyRot(float v) { yBodyRot = v; }
	public float getYBodyRot() { return yBodyRot; }

	/** True when the entity stands in something it can climb; this flat world has nothing to climb. */
	public boolean onClimbable() { return false; }

	/** Caps the motion while climbing: no faster sideways than 0.15 and no faster down than 0.15. */
	protected Vec3 handleOnClimbable(Vec3 motion) {
		if (!onClimbable()) return motion;
		return new Vec3(Math.max(-0.15, Math.min(0.15, motion.x())), Math.max(-0.15, motion.y()),
				Math.max(-0.15, Math.min(0.15, motion.z())));
	}
}
