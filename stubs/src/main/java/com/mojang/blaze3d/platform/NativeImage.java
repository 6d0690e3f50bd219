// Stand-in for Mojang's NativeImage (not the real class): ARGB pixels in an int array; PNG files
// are decoded with ImageIO.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import javax.imageio.ImageIO;

public class NativeImage implements AutoCloseable {
	private static final byte[] PNG_SIGNATURE = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'};

	private final int width, height;
	private int[] pixels;

	public NativeImage(int width, int height, boolean useCalloc) {
		if (width <= 0 || height <= 0) throw new IllegalArgumentException("Invalid image size " + width + "x" + height);
		this.width = width;
		this.height = height;
		this.pixels = new int[width * height];
	}

	public int getWidth() { return width; }

	public int getHeight() { return height; }

	/** The ARGB colour at (x, y). */
	public int getPixel(int x, int y) { return pixels()[index(x, y)]; }

	/** Sets the ARGB colour at (x, y). */
	public void setPixel(int x, int y, int argb) { pixels()[index(x, y)] = argb; }

	private int index(int x, int y) {
		if (x < 0 || x >= width || y < 0 || y >= height) {
			throw new IllegalArgumentException("(" + x + ", " + y + ") outside of " + width + "x" + height);
		}
		return y * width + x;
	}

	private int[] pixels() {
		if (pixels == null) throw new IllegalStateException("Image is closed");
		return pixels;
	}

	/** Decodes a PNG; anything else is an IOException. The stream is read to its end, not closed. */
	public static NativeImage read(InputStream in) throws IOException { return read(in.readAllBytes()); }

	public static NativeImage read(byte[] png) throws IOException {
		if (png.length < 8 || !Arrays.equals(Arrays.copyOf(png, 8), PNG_SIGNATURE)) throw new IOException("Bad PNG file");
		BufferedImage img = ImageIO.read(new ByteArrayInputStream(png));
		if (img == null) throw new IOException("Could not decode the PNG file");
		NativeImage out = new NativeImage(img.getWidth(), img.getHeight(), false);
		img.getRGB(0, 0, out.width, out.height, out.pixels, 0, out.width);
		return out;
	}

	@Override
	public void close() { pixels = null; }
}
