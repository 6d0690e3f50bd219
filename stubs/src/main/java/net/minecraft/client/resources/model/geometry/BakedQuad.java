// Stand-in for Minecraft's BakedQuad (not the real record): a model face, its sprite and tint index.
package net.minecraft.client.resources.model.geometry;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;

public record BakedQuad(Direction direction, MaterialInfo materialInfo) {
	/** What the face is drawn with; a tint index below 0 means untinted. */
	public record MaterialInfo(TextureAtlasSprite sprite, int tintIndex) {
	}
}
