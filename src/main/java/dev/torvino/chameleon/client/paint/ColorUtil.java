package dev.torvino.chameleon.client.paint;

/**
 * Colour conversions for the paint studio's spectrum: ARGB to hue/saturation/value and back.
 * Hue is in degrees (0..360, where 360 is red again); saturation and value are 0..1.
 */
public final class ColorUtil {
    private ColorUtil() {
    }

    /** @return {@code {hue 0..360, saturation 0..1, value 0..1}} of the colour (alpha ignored). */
    public static float[] argbToHsv(int argb) {
        float r = ((argb >> 16) & 0xFF) / 255f;
        float g = ((argb >> 8) & 0xFF) / 255f;
        float b = (argb & 0xFF) / 255f;
        float max = Math.max(r, Math.max(g, b));
        float min = Math.min(r, Math.min(g, b));
        float d = max - min;
        float h;
        if (d == 0f) {
            h = 0f; // greys have no hue
        } else if (max == r) {
            h = 60f * (((g - b) / d) % 6f);
        } else if (max == g) {
            h = 60f * ((b - r) / d + 2f);
        } else {
            h = 60f * ((r - g) / d + 4f);
        }
        if (h < 0f) {
            h += 360f;
        }
        return new float[] {h, max == 0f ? 0f : d / max, max};
    }

    /** @return the opaque ARGB colour for the hue (degrees, wrapped), saturation and value (clamped). */
    public static int hsvToArgb(float h, float s, float v) {
        h = ((h % 360f) + 360f) % 360f;
        s = Math.max(0f, Math.min(1f, s));
        v = Math.max(0f, Math.min(1f, v));
        float c = v * s;
        float x = c * (1f - Math.abs((h / 60f) % 2f - 1f));
        float m = v - c;
        float r, g, b;
        switch ((int) (h / 60f)) {
            case 0 -> { r = c; g = x; b = 0f; }
            case 1 -> { r = x; g = c; b = 0f; }
            case 2 -> { r = 0f; g = c; b = x; }
            case 3 -> { r = 0f; g = x; b = c; }
            case 4 -> { r = x; g = 0f; b = c; }
            default -> { r = c; g = 0f; b = x; }
        }
        return 0xFF000000 | channel(r + m) << 16 | channel(g + m) << 8 | channel(b + m);
    }

    private static int channel(float f) {
        return Math.max(0, Math.min(255, Math.round(f * 255f)));
    }
}
