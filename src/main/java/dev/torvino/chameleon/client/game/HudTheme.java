package dev.torvino.chameleon.client.game;

/**
 * Tunable look of the minigame HUD: panel translucency, the single accent color
 * that themes every panel, font scales, and the enter-fade speed.
 * Change these to re-skin the overlay without touching the layout in
 * {@link GameHud}.
 */
public final class HudTheme {

    private HudTheme() {}

    // Panel fill alpha (0-255) so panels read as a tinted glass tile over the game.
    public static int panelAlpha = 230;
    // Panel fill RGB (a deep cool navy-black that sits well over any world).
    private static final int PANEL_RGB = 0x0E1216;

    /** Resolved ARGB fill for the translucent info panels. */
    public static int panelBg() { return (clampByte(panelAlpha) << 24) | PANEL_RGB; }

    /** Single accent used by panels (borders, strips, titles). */
    public static int accent = 0xFF2EE0C0;

    // Top status pill.
    public static int pillTop = 6;          // y offset of the pill from the top edge
    public static int pillPad = 7;          // inner padding
    public static int pillMinWidth = 150;   // keep the pill wide and centered
    public static float timerScale = 2.0f;  // big mm:ss

    // Pre-game countdown ("GET READY" -> 3/2/1).
    public static float countdownScale = 5.0f;

    /**
     * At 0 or below the fade ends on its first frame, before any division by this value.
     */
    public static long fadeMs = 1100L;   // length of the enter/exit fade-out

    /** Clamps a 0-255 alpha value into a byte. */
    public static int clampByte(int v) { return v < 0 ? 0 : Math.min(v, 255); }
}
