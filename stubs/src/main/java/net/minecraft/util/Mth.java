// Stand-in for Minecraft's Mth (not the real class): the maths helpers the mod uses.
package net.minecraft.util;

public final class Mth {
	private Mth() {}

	public static final float DEG_TO_RAD = (float) (Math.PI / 180.0);
	public static final float RAD_TO_DEG = (float) (180.0 / Math.PI);

	public static float sin(float radians) { return (float) Math.sin(radians); }

	public static float cos(float radians) { return (float) Math.cos(radians); }

	public static int floor(double v) { return (int) Math.floor(v); }

	/** The same angle in -180..180 degrees. */
	public static float wrapDegrees(float degrees) {
		float d = degrees % 360F;
		if (d >= 180F) d -= 360F;
		if (d < -180F) d += 360F;
		return d;
	}
}
