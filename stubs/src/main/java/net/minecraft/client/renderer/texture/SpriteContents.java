// Stand-in for Minecraft's SpriteContents (not the real class): a sprite's name and its image at
// each mip level (here only level 0). It implements the mod's accessor, as the accessor mixin would
// make it do; mixins are not applied here.
package net.minecraft.client.renderer.texture;

import dev.torvino.chameleon.client.mixin.SpriteContentsAccessor;

import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.resources.Identifier;

public class SpriteContents implements SpriteContentsAccessor {
	private final Identifier name;
	private final int width, height;
	/** The images by mip level, index 0 the full size one (read through the mod's accessor mixin). */
	private final NativeImage[] byMipLevel;

	public SpriteContents(Identifier name, NativeImage image) {
		this.name = name;
		this.width = image.getWidth();
		this.height = image.getHeight();
		this.byMipLevel = new NativeImage[] {image};
	}

	public Identifier name() { return name; }

	public int width() { return width; }

	public int height() { return height; }

	/** Whether any pixel is neither fully opaque nor fully transparent. */
	public boolean hasTranslucentPixels() {
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int a = byMipLevel[0].getPixel(x, y) >>> 24;
				if (a != 0 && a != 255) return true;
			}
		}
		return false;
	}

	@Override
	public NativeImage[] mecha$byMipLevel() { return byMipLevel; }
}
