// Stand-in for Minecraft's TextureAtlasSprite (not the real class): a sprite placed on an atlas.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.Identifier;

public class TextureAtlasSprite {
	private final Identifier atlasLocation;
	private final SpriteContents contents;

	public TextureAtlasSprite(Identifier atlasLocation, SpriteContents contents) {
		this.atlasLocation = atlasLocation;
		this.contents = contents;
	}

	public Identifier atlasLocation() { return atlasLocation; }

	public SpriteContents contents() { return contents; }
}
