package dev.torvino.chameleon.client.game;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.Identifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client-side cache of poll-option images, keyed by the option's {@code icon} string.
 *
 * <p>{@link #put} registers a received PNG as a Minecraft dynamic texture; {@link #draw} then blits it into a box
 * given by the caller. Several options sharing one icon key reuse the single uploaded texture.
 */
public final class PollImageCache {
    private PollImageCache() {}

    private static final Logger LOG = LoggerFactory.getLogger("chameleon-poll");

    private record Tex(Identifier id, int width, int height) {}

    /** icon → its registered texture and pixel size. */
    private static final Map<String, Tex> CACHE = new HashMap<>();

    /**
     * Decodes {@code png} into a dynamic texture and caches it under {@code icon}.
     * Replacing an existing entry releases the old texture first. A malformed PNG is dropped with a warning rather than
     * throwing — the card just renders without that image.
     */
    public static void put(String icon, byte[] png) {
        // Blank keys and empty data are ignored, leaving any existing entry untouched.
        if (icon == null || icon.isBlank() || png == null || png.length == 0) return;
        try {
            NativeImage img = NativeImage.read(png);
            // The id depends only on the icon string, so a repeat put for the same key reuses the
            // same texture id. The mask clears the sign bit before hex formatting.
            Identifier id = Identifier.fromNamespaceAndPath("chameleon",
                    "poll_img/" + Integer.toHexString(icon.hashCode() & 0x7FFFFFFF));

            Minecraft mc = Minecraft.getInstance();
            mc.getTextureManager().release(id);                 // drop any previous upload at this id
            DynamicTexture tex = new DynamicTexture(() -> "poll_" + icon, img);
            // Registered first, then uploaded.
            mc.getTextureManager().register(id, tex);
            tex.upload();

            // Recorded only after decode and upload succeed, so has() never becomes true for a key
            // whose first image failed.
            CACHE.put(icon, new Tex(id, img.getWidth(), img.getHeight()));
            LOG.info("Poll image '{}' decoded: {}x{} ({} bytes).", icon, img.getWidth(), img.getHeight(), png.length);
        } catch (IOException | RuntimeException e) {
            LOG.warn("Poll image '{}' failed to decode ({} bytes): {}", icon, png.length, e.toString());
        }
    }

    /** True if an image is registered for this option {@code icon}. */
    public static boolean has(String icon) {
        return icon != null && CACHE.containsKey(icon);
    }

    /**
     * Fits the image for {@code icon} into a {@code boxW}×{@code boxH} region at ({@code x},{@code y}), centred and
     * preserving aspect ratio. Returns true if it was drawn, false if no image is registered.
     */
    public static boolean draw(GuiGraphicsExtractor g, String icon, int x, int y, int boxW, int boxH) {
        Tex t = icon == null ? null : CACHE.get(icon);
        if (t == null) return false;

        // Uniform scale that fits both sides. A 128×64 image in a 56×32 box gives s = min(0.4375,
        // 0.5) = 0.4375, drawn at 56×28 and offset 2px down.
        float s = Math.min(boxW / (float) t.width(), boxH / (float) t.height());
        // At least 1px, so extreme aspect ratios still draw something.
        int w = Math.max(1, Math.round(t.width() * s));
        int h = Math.max(1, Math.round(t.height() * s));
        int dx = x + (boxW - w) / 2;
        int dy = y + (boxH - h) / 2;
        // Samples the whole texture (UV 0..width, 0..height) and stretches it to w×h.
        g.blit(RenderPipelines.GUI_TEXTURED, t.id(), dx, dy, 0.0F, 0.0F, w, h, t.width(), t.height(), t.width(), t.height());
        return true;
    }
}
