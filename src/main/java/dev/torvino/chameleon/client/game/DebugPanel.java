/*
 * Draws a top-right debug overlay with live status lines and plus/minus controls that write
 * straight into HudTheme fields. A single static cursor (contentLeft, contentW, y) and the drawing
 * flag are shared by render, layout and the row helpers. render calls layout once with drawing
 * off, which only advances y so the height can be taken, then again with drawing on, which paints
 * and records each button as a Hit. mouseClicked only sees the Hits from the most recent drawing
 * pass, so a click works only after the panel has been rendered at least once.
 */
package dev.torvino.chameleon.client.game;

import dev.torvino.chameleon.client.paint.PaintDebug;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.sounds.SoundEvents;

/**
 * The debug panel: top-right overlay with live state and value controls that
 * edit {@link HudTheme}, so every tweak shows up instantly.
 *
 * {@link #mouseClicked} hit-tests the button list the last render recorded.
 *
 * Implementation: {@link #render} lays the panel out twice — once to measure
 * the real height for the background, once drawing for real — both walking
 * the same layout, so content and background can never disagree.
 */
public final class DebugPanel {
    /**
     * ARGB colours with alpha in the top byte; BG's 0xE6 alpha leaves the background slightly
     * see-through while the others are fully opaque.
     */
    private static final int BG = 0xE6101418;
    private static final int BORDER = 0xFF3A4048;
    private static final int TITLE = 0xFF7FE0C8;
    private static final int TEXT = 0xFFD7DEE3;
    private static final int DIM = 0xFF8A949B;
    private static final int BTN = 0xFF223038;
    private static final int BTN_ACTIVE = 0xFF2E4A54;
    private static final int ACCENT = 0xFF2EE0C0;

    /**
     * Sizes in GUI pixels; the content width comes out as PANEL_W - 2*PAD = 160.
     */
    private static final int PANEL_W = 172;
    private static final int PAD = 6;
    private static final int BTN_H = 13;
    private static final int STEP_W = 14;

    private DebugPanel() {}

    private interface Action { void run(); }

    /**
     * Clickable rectangle recorded during drawing; id keys the click flash and action is what runs
     * on a hit.
     */
    private record Hit(int x, int y, int w, int h, String id, Action action) {
        boolean contains(double mx, double my) {
            // Half-open bounds, so a click exactly on x + w or y + h misses; the minus and plus
            // buttons, 1px apart, never both match one point.
            return mx >= x && mx < x + w && my >= y && my < y + h;
        }
    }

    /**
     * hits is rebuilt on every drawing pass; flash maps a button id to the millisecond time its
     * highlight ends.
     */
    private static final List<Hit> hits = new ArrayList<>();
    private static final Map<String, Long> flash = new HashMap<>();
    private static boolean drawing;
    /**
     * Layout cursor shared by the helpers: each row draws at y and then moves it down, so after
     * layout y is the bottom of the content.
     */
    private static int contentLeft, contentW, y;

    public static void render(GuiGraphicsExtractor g) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;
        Font font = mc.font;
        // The panel's right edge sits 6px in from the screen's right edge, matching the 6px top
        // margin.
        int left = g.guiWidth() - PANEL_W - 6;
        int top = 6;

        // Pass 1: measure the height.
        drawing = false;
        layout(g, font, left, top);
        // y now marks the end of the last row, so this height includes a bottom padding of PAD.
        int height = y - top + PAD;

        // Pass 2: background, then draw content over it.
        g.fill(left, top, left + PANEL_W, top + height, BG);
        g.outline(left, top, PANEL_W, height, BORDER);
        g.fill(left, top, left + PANEL_W, top + 1, ACCENT);
        drawing = true;
        // Cleared just before the drawing pass, because the measuring pass records nothing and old
        // rectangles would otherwise stay clickable.
        hits.clear();
        layout(g, font, left, top);
    }

    /** Handles a left click on a panel button; returns whether one was hit. */
    public static boolean mouseClicked(double mx, double my, int button) {
        // Only button 0 (the left mouse button) is handled; the first matching Hit wins and the
        // loop stops there.
        if (button != 0) return false;
        for (Hit h : hits) {
            if (h.contains(mx, my)) {
                h.action.run();
                // The button stays ACCENT-coloured for 160ms; button compares the current time
                // against this value.
                flash.put(h.id, System.currentTimeMillis() + 160);
                Minecraft.getInstance().getSoundManager()
                        .play(SimpleSoundInstance.forUI(SoundEvents.NOTE_BLOCK_HAT, 1.6f));
                return true;
            }
        }
        return false;
    }

    private static void layout(GuiGraphicsExtractor g, Font font, int left, int top) {
        contentLeft = left + PAD;
        contentW = PANEL_W - PAD * 2;
        y = top + PAD;
        Minecraft mc = Minecraft.getInstance();

        // ---- Live state ----
        line(g, font, "CHAMELEON DEBUG", TITLE);
        line(g, font, GameHud.statusLine(), DIM);
        for (String s : PaintDebug.stateLines()) line(g, font, s, TEXT);

        // ---- Value controls (mutate HudTheme — changes apply instantly) ----
        section(g, font, "UI VALUES");
        // Opacity moves in steps of 17 and the result goes through HudTheme.clampByte.
        stepper(g, font, "Opacity", String.valueOf(HudTheme.panelAlpha),
                () -> HudTheme.panelAlpha = HudTheme.clampByte(HudTheme.panelAlpha - 17),
                () -> HudTheme.panelAlpha = HudTheme.clampByte(HudTheme.panelAlpha + 17));
        stepper(g, font, "Pill Y", String.valueOf(HudTheme.pillTop),
                () -> HudTheme.pillTop = Math.max(0, HudTheme.pillTop - 1),
                () -> HudTheme.pillTop = Math.min(80, HudTheme.pillTop + 1));
        stepper(g, font, "Padding", String.valueOf(HudTheme.pillPad),
                () -> HudTheme.pillPad = Math.max(2, HudTheme.pillPad - 1),
                () -> HudTheme.pillPad = Math.min(16, HudTheme.pillPad + 1));
        stepper(g, font, "Pill width", String.valueOf(HudTheme.pillMinWidth),
                () -> HudTheme.pillMinWidth = Math.max(110, HudTheme.pillMinWidth - 10),
                () -> HudTheme.pillMinWidth = Math.min(260, HudTheme.pillMinWidth + 10));
        stepper(g, font, "Timer size", String.format("%.2f", HudTheme.timerScale),
                () -> HudTheme.timerScale = clampF(HudTheme.timerScale - 0.25f, 1f, 3.5f),
                () -> HudTheme.timerScale = clampF(HudTheme.timerScale + 0.25f, 1f, 3.5f));
        stepper(g, font, "Countdown", String.format("%.1f", HudTheme.countdownScale),
                () -> HudTheme.countdownScale = clampF(HudTheme.countdownScale - 0.5f, 2f, 9f),
                () -> HudTheme.countdownScale = clampF(HudTheme.countdownScale + 0.5f, 2f, 9f));
        stepper(g, font, "Fade ms", String.valueOf(HudTheme.fadeMs),
                () -> HudTheme.fadeMs = Math.max(0, HudTheme.fadeMs - 100),
                () -> HudTheme.fadeMs = Math.min(4000, HudTheme.fadeMs + 100));

        section(g, font, "ACCENT");
        // r, gr and b are read here on every layout, so each colour lambda works from the value
        // shown in the last render, not from a value read at click time.
        int a = HudTheme.accent;
        colorSwatch(g, font, a);
        // Unpacks the RGB bytes; for 0xFF2EE0C0 this gives r = 46, gr = 224 and b = 192.
        int r = (a >> 16) & 0xFF, gr = (a >> 8) & 0xFF, b = a & 0xFF;
        stepper(g, font, "Red", String.valueOf(r), () -> setAccent(r - 16, gr, b), () -> setAccent(r + 16, gr, b));
        stepper(g, font, "Green", String.valueOf(gr), () -> setAccent(r, gr - 16, b), () -> setAccent(r, gr + 16, b));
        stepper(g, font, "Blue", String.valueOf(b), () -> setAccent(r, gr, b - 16), () -> setAccent(r, gr, b + 16));

        // ---- Meta ----
        y += 4;
        fullButton(g, font, "Hide this panel", false, GameHud::toggleDebug);
        // Shows a hint telling the player to open chat before clicking, and uses the accent colour
        // once the chat screen is open.
        boolean chatOpen = mc.screen instanceof ChatScreen;
        y += 2;
        line(g, font, chatOpen ? "Click a control to use it." : "Open chat (T) to click.", chatOpen ? ACCENT : DIM);
    }

    /**
     * y advances in both passes, so the measured height matches the drawn one.
     */
    private static void line(GuiGraphicsExtractor g, Font font, String s, int color) {
        if (drawing) g.text(font, s, contentLeft, y, color);
        y += font.lineHeight + 2;
    }

    /**
     * Adds a 4px gap, then the title with a 1px BORDER rule just under it.
     */
    private static void section(GuiGraphicsExtractor g, Font font, String name) {
        y += 4;
        if (drawing) {
            g.text(font, name, contentLeft, y, ACCENT);
            g.fill(contentLeft, y + font.lineHeight + 1, contentLeft + contentW, y + font.lineHeight + 2, BORDER);
        }
        y += font.lineHeight + 5;
    }

    private static void fullButton(GuiGraphicsExtractor g, Font font, String label, boolean active, Action a) {
        button(g, font, contentLeft, y, contentW, BTN_H, label, label, active, a);
        y += BTN_H + 2;
    }

    /** label ... value [−][+] row: the value renders left of its step buttons. */
    private static void stepper(GuiGraphicsExtractor g, Font font, String label, String value, Action minus, Action plus) {
        // The plus button sits flush right and minus sits STEP_W+1 to its left; with contentLeft =
        // L these are L+146 and L+131.
        int plusX = contentLeft + contentW - STEP_W;
        int minusX = plusX - STEP_W - 1;
        if (drawing) {
            int ty = y + (BTN_H - font.lineHeight) / 2;
            g.text(font, label, contentLeft, ty, TEXT);
            // The value is right-aligned so that it ends 4px left of the minus button, whatever
            // its width.
            int vx = minusX - 4 - font.width(value);
            g.text(font, value, vx, ty, 0xFFFFFFFF);
        }
        // Ids add the sign to the label so each button flashes on its own; the id uses a Unicode
        // minus while the visible label uses an ASCII hyphen.
        button(g, font, minusX, y, STEP_W, BTN_H, label + "−", "-", false, minus);
        button(g, font, plusX, y, STEP_W, BTN_H, label + "+", "+", false, plus);
        y += BTN_H + 2;
    }

    /** Accent row: label, a live color swatch, the hex text. */
    private static void colorSwatch(GuiGraphicsExtractor g, Font font, int argb) {
        if (drawing) {
            int ty = y + (BTN_H - font.lineHeight) / 2;
            g.text(font, "Color", contentLeft, ty, TEXT);
            int sw = 34, sx = contentLeft + contentW - sw;
            // Alpha is forced to opaque, so the swatch shows only the RGB part.
            g.fill(sx, y, sx + sw, y + BTN_H, 0xFF000000 | (argb & 0xFFFFFF));
            g.outline(sx, y, sw, BTN_H, BORDER);
            String hex = String.format("#%06X", argb & 0xFFFFFF);
            g.text(font, hex, sx - 4 - font.width(hex), ty, DIM);
        }
        y += BTN_H + 2;
    }

    private static void button(GuiGraphicsExtractor g, Font font, int bx, int by, int bw, int bh,
                               String id, String label, boolean active, Action action) {
        // In the measuring pass this draws nothing and records no Hit; the callers still advance
        // y.
        if (!drawing) return;
        int bg = active ? BTN_ACTIVE : BTN;
        Long until = flash.get(id);
        // The flash colour overrides the active colour until the expiry time passes; expired
        // entries are left in the map.
        if (until != null && System.currentTimeMillis() < until) bg = ACCENT;
        g.fill(bx, by, bx + bw, by + bh, bg);
        g.outline(bx, by, bw, bh, active ? ACCENT : BORDER);
        g.centeredText(font, label, bx + bw / 2, by + (bh - font.lineHeight) / 2, active ? 0xFFFFFFFF : TEXT);
        hits.add(new Hit(bx, by, bw, bh, id, action));
    }

    private static void setAccent(int r, int gr, int b) {
        r = HudTheme.clampByte(r);
        gr = HudTheme.clampByte(gr);
        b = HudTheme.clampByte(b);
        // The accent is rebuilt with alpha forced to 0xFF, so any alpha the accent had before is
        // dropped.
        HudTheme.accent = 0xFF000000 | (r << 16) | (gr << 8) | b;
    }

    private static float clampF(float v, float lo, float hi) {
        return v < lo ? lo : (v > hi ? hi : v);
    }
}
