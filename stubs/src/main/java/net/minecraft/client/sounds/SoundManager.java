// Stand-in for Minecraft's SoundManager (not the real class): playing a sound prints it.
package net.minecraft.client.sounds;

import java.util.Locale;

import net.minecraft.client.resources.sounds.SimpleSoundInstance;

public class SoundManager {
	public void play(SimpleSoundInstance sound) {
		System.out.printf(Locale.ROOT, "[sound] %s (%s, pitch %.2f)%n", sound.location(),
				sound.source().name().toLowerCase(Locale.ROOT), sound.pitch());
	}
}
