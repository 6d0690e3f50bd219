/*
 * Gathers paint-session diagnostics from PaintMode, PoseCapture, PaintPoses and PaintCanvasManager
 * into plain strings, then presents those same strings in two ways. stateLines does all the
 * reading and changes nothing. lines wraps the strings as chat Components under a colored header.
 * render draws them in a translucent box at the top-left of the screen. describeHit formats a
 * single raycast result for callers to pass in through render's extra list.
 */
package dev.torvino.chameleon.client.paint;

import dev.torvino.chameleon.paint.PaintGeometry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;

/**
 * Read-only debug readout of the paint state. Everything shown comes from
 * {@link #stateLines()}; the functions below render it as chat lines or as a
 * floating in-world panel.
 */
public final class PaintDebug {
    private PaintDebug() {}

    /**
     * Colors are ARGB; the 0xC0 alpha makes the panel background partly see-through, while the
     * others are fully opaque.
     */
    private static final int BG = 0xC0101418;
    private static final int BORDER = 0xFF3A4048;
    private static final int TITLE = 0xFF7FE0C8;
    private static final int TEXT = 0xFFE0E0E0;

    /** One diagnostic line per key state value. Pure read. */
    public static List<String> stateLines() {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer p = mc.player;

        List<String> out = new ArrayList<>();
        out.add("active: " + PaintMode.isActive());
        out.add("tool: " + PaintMode.getTool().displayName);
        // Masking with 0xFFFFFF drops the alpha byte so %06X prints exactly six digits, e.g.
        // 0xFFE53935 prints as #E53935.
        out.add(String.format("color: #%06X", PaintMode.getSelectedColorArgb() & 0xFFFFFF));
        out.add(String.format("paint: #%06X", PaintMode.getActivePaintColor() & 0xFFFFFF));
        out.add("brush: " + PaintMode.getBrushSize());

        BlockTextureSampler.Stamp stamp = PaintMode.getStamp();
        out.add(stamp == null ? "stamp: none" : String.format("stamp: %dx%d avg #%06X", stamp.width(), stamp.height(), stamp.averageColor() & 0xFFFFFF));

        out.add("bodyYaw: " + String.format("%.1f", PaintMode.getBodyYaw()));
        out.add("posedCapture: " + (PoseCapture.snapshot() != null ? "yes" : "no"));

        // Lines that need the local player are left out when there is none, so the list is shorter
        // outside a world.
        if (p != null) {
            var self = p.getUUID();
            out.add("pose: " + PaintPoses.get(self));
            out.add("canvas: " + (PaintCanvasManager.has(self) ? "loaded" : "none"));
        }

        out.add("fps: " + mc.getFps());
        return out;
    }

    /** Chat-styled variant of {@link #stateLines()}. */
    public static List<Component> lines() {
        List<Component> out = new ArrayList<>();
        // The same hue as TITLE, minus its alpha byte.
        out.add(Component.literal("== chameleon debug ==").withColor(0x7FE0C8));
        for (String s : stateLines()) out.add(Component.literal(s));
        return out;
    }

    /** The draw call, plus any extra context lines. */
    public static void render(GuiGraphicsExtractor g, Font font, List<String> extra) {
        List<String> lines = new ArrayList<>();
        lines.add("CHAMELEON DEBUG");
        lines.addAll(stateLines());
        if (extra != null) lines.addAll(extra);

        // Each row is one pixel taller than the font so lines don't touch.
        int pad = 4, lh = font.lineHeight + 1;
        int w = 0;
        for (String s : lines) w = Math.max(w, font.width(s));
        int x = 6, y = 6;
        // For example, a widest line of 100 px and 12 lines with a 9 px font gives a 108 by 128
        // box (12 * 10 + 8).
        int boxW = w + pad * 2, boxH = lines.size() * lh + pad * 2;

        g.fill(x, y, x + boxW, y + boxH, BG);
        g.outline(x, y, boxW, boxH, BORDER);
        int ty = y + pad;
        for (int i = 0; i < lines.size(); i++) {
            // Row 0 is the header added above, so it alone is drawn in the title color.
            g.text(font, lines.get(i), x + pad, ty + i * lh, i == 0 ? TITLE : TEXT);
        }
    }

    /** One-line summary of a raycast hit. */
    public static String describeHit(PaintGeometry.Hit hit) {
        if (hit == null) return "hit: (miss)";
        return String.format("hit: u=%d v=%d d=%.2f", hit.texelU(), hit.texelV(), hit.distance());
    }
}
