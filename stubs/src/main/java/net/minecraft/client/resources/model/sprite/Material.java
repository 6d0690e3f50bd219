// Stand-in for Minecraft's Material (not the real record): a texture on an atlas.
package net.minecraft.client.resources.model.sprite;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.Identifier;

public record Material(Identifier atlasLocation, Identifier texture) {
	/** A material with its sprite looked up. */
	public record Baked(Material material, TextureAtlasSprite sprite) {
	}
}
