// Stand-in for Minecraft's MobEffectInstance (not the real class): an effect with its duration
// in ticks (-1: infinite) and amplifier.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public class MobEffectInstance {
	private final MobEffect effect;
	private int duration;
	private final int amplifier;
	private final boolean ambient;
	private final boolean visible;

	public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier) {
		this(effect, duration, amplifier, false, true);
	}

	public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier, boolean ambient, boolean visible) {
		this.effect = effect.value();
		this.duration = duration;
		this.amplifier = amplifier;
		this.ambient = ambient;
		this.visible = visible;
	}

	public MobEffect getEffect() { return effect; }
	public int getDuration() { return duration; }
	public int getAmplifier() { return amplifier; }
	public boolean isAmbient() { return ambient; }
	public boolean isVisible() { return visible; }

	public boolean isInfiniteDuration() { return duration == -1; }

	/** One tick passes; false once the effect has run out. */
	public boolean tick() {
		if (duration > 0) duration--;
		return duration != 0;
	}

	@Override
	public String toString() {
		return effect.name() + (isInfiniteDuration() ? " (infinite)" : " " + duration + "t");
	}
}
