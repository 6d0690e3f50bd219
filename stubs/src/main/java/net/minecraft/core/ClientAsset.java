// Stand-in for Minecraft's ClientAsset (not the real interface): a client resource named by id.
package net.minecraft.core;

import net.minecraft.resources.Identifier;

public interface ClientAsset {
	Identifier id();

	/** A texture asset. */
	interface Texture extends ClientAsset {
		Identifier texturePath();
	}

	/** A texture registered with the texture manager under {@code texturePath}. */
	record ResourceTexture(Identifier id, Identifier texturePath) implements Texture {
	}
}
