package dev.torvino.chameleon.client.paint;

import com.mojang.blaze3d.platform.NativeImage;

import dev.torvino.chameleon.paint.PaintGeometry;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.core.ClientAsset;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.PlayerModelType;
import net.minecraft.world.entity.player.PlayerSkin;

/**
 * Client-side store of repaintable skin textures. Every paintable player has a
 * per-player {@link NativeImage} shadow canvas, a {@link DynamicTexture} built
 * from it and registered with the texture manager, and a {@link PlayerSkin}
 * pointing at that texture.
 *
 * <p>The body canvas initializes to {@link PaintGeometry#blankCanvas()}.
 */
public final class PaintCanvasManager {
    private PaintCanvasManager() {}

    /**
     * Skin textures are 64x64, so a texel index is v * 64 + u and a full canvas holds 4096 ARGB
     * values.
     */
    private static final int TEX = 64;

    private record Canvas(
        NativeImage image,
        DynamicTexture texture,
        Identifier id,
        PlayerSkin skin
    ) {}

    private static final Map<UUID, Canvas> CANVASES = new HashMap<>();

    public static boolean has(UUID playerId) {
        return CANVASES.containsKey(playerId);
    }

    public static PlayerSkin getSkin(UUID playerId) {
        Canvas c = CANVASES.get(playerId);
        return c == null ? null : c.skin;
    }

    /** Current ARGB of a body-canvas pixel, or 0 if out of range / no canvas. */
    public static int getPixelArgb(UUID playerId, int u, int v) {
        Canvas c = CANVASES.get(playerId);
        // Out-of-range coordinates and a missing canvas both read as 0, the same value as a fully
        // transparent black pixel.
        if (c == null || u < 0 || u >= TEX || v < 0 || v >= TEX) return 0;
        return c.image.getPixel(u, v);
    }

    /** Copy of the player's full body canvas, or {@code null} if no canvas exists. */
    public static int[] snapshot(UUID playerId) {
        Canvas c = CANVASES.get(playerId);
        if (c == null) return null;
        int[] out = new int[TEX * TEX];
        for (int v = 0; v < TEX; v++) {
            for (int u = 0; u < TEX; u++) {
                // Row-major, the same layout writeAll reads, so setFull(snapshot(id)) reproduces
                // the canvas.
                out[v * TEX + u] = c.image.getPixel(u, v);
            }
        }
        return out;
    }

    private static Canvas getOrCreate(UUID playerId) {
        Canvas existing = CANVASES.get(playerId);
        if (existing != null) return existing;

        NativeImage image = new NativeImage(TEX, TEX, true);
        // Start from chameleon's blank canvas, not the default skin.
        writeAll(image, PaintGeometry.blankCanvas());
        Identifier id = Identifier.fromNamespaceAndPath("chameleon", "paint/" + playerId);
        DynamicTexture texture = buildTexture(playerId, image);
        // The texture must be registered under the same id the skin's ResourceTexture points at.
        // Upload pushes the blank pixels to the GPU.
        Minecraft.getInstance().getTextureManager().register(id, texture);
        texture.upload();
        PlayerSkin skin = new PlayerSkin(new ClientAsset.ResourceTexture(id, id), null, null, PlayerModelType.WIDE, false);

        Canvas c = new Canvas(image, texture, id, skin);
        CANVASES.put(playerId, c);
        return c;
    }

    private static DynamicTexture buildTexture(UUID playerId, NativeImage image) {
        return new DynamicTexture(() -> "mecha_paint_" + playerId, image);
    }

    /** Apply only paintable texels. Others are ignored. */
    public static void applyTexels(UUID playerId, int[] texels, int[] colors) {
        Canvas c = getOrCreate(playerId);
        // Pairs beyond the shorter array are ignored.
        int n = Math.min(texels.length, colors.length);
        for (int i = 0; i < n; i++) {
            int t = texels[i];
            // Indices outside 0..4095 are skipped. Index 130 maps to u=2, v=2.
            if (t < 0 || t >= TEX * TEX) continue;
            int u = t % TEX;
            int v = t / TEX;
            if (PaintGeometry.isSkinTexel(u, v)) c.image.setPixel(u, v, colors[i]);
        }
        // One upload per batch, not one per texel.
        c.texture.upload();
    }

    /** Replace the body canvas wholesale from an ARGB[4096] snapshot. */
    public static void setFull(UUID playerId, int[] argbPixels) {
        Canvas c = getOrCreate(playerId);
        // Unlike applyTexels, this writes every pixel, including non-skin ones. The array needs at
        // least 4096 entries.
        writeAll(c.image, argbPixels);
        c.texture.upload();
    }

    public static void clear(UUID playerId) {
        // Creates the canvas if it doesn't exist yet, so clearing an unknown player allocates a
        // texture.
        Canvas c = getOrCreate(playerId);
        writeAll(c.image, PaintGeometry.blankCanvas());
        c.texture.upload();
    }

    public static void remove(UUID playerId) {
        Canvas c = CANVASES.remove(playerId);
        // Removing a player with no canvas does nothing.
        if (c == null) return;
        Minecraft.getInstance().getTextureManager().release(c.id);
        c.texture.close();
    }

    private static void writeAll(NativeImage image, int[] argbPixels) {
        for (int v = 0; v < TEX; v++) {
            for (int u = 0; u < TEX; u++) image.setPixel(u, v, argbPixels[v * TEX + u]);
        }
    }
}
