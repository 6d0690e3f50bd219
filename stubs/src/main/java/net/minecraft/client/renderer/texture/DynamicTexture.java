// Stand-in for Minecraft's DynamicTexture (not the real class): a texture drawn from a NativeImage
// the client changes; uploading does nothing here (no GPU).
package net.minecraft.client.renderer.texture;

import java.util.function.Supplier;

import com.mojang.blaze3d.platform.NativeImage;

public class DynamicTexture extends AbstractTexture {
	private final Supplier<String> label;
	private NativeImage pixels;

	public DynamicTexture(Supplier<String> label, NativeImage pixels) {
		this.label = label;
		this.pixels = pixels;
	}

	public void upload() {
	}

	public NativeImage getPixels() { return pixels; }

	@Override
	public void close() {
		if (pixels != null) pixels.close();
		pixels = null;
	}
}
