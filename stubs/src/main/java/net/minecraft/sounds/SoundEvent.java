// Stand-in for Minecraft's SoundEvent (not the real class): a sound id.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;

public record SoundEvent(Identifier location) implements Holder<SoundEvent> {
	@Override
	public SoundEvent value() { return this; }
}
