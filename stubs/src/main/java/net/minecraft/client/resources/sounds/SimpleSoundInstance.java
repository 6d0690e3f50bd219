// Stand-in for Minecraft's SimpleSoundInstance (not the real class): a sound to play once.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

public record SimpleSoundInstance(Identifier location, SoundSource source, float volume, float pitch) {
	/** A menu sound: not placed in the world, at a quarter volume. */
	public static SimpleSoundInstance forUI(SoundEvent sound, float pitch) {
		return new SimpleSoundInstance(sound.location(), SoundSource.UI, 0.25F, pitch);
	}
}
