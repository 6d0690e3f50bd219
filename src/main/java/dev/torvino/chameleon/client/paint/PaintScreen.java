package dev.torvino.chameleon.client.paint;

import dev.torvino.chameleon.paint.PaintDripOptions;
import dev.torvino.chameleon.paint.PaintGeometry;

import java.util.ArrayDeque;
import java.util.List;
import java.util.Random;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Camera;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector4f;

/**
 * The Paint Studio: a left tool dock and a right inspector (preview swatch,
 * square saturation/value spectrum, hue strip, swatches, brush, effects and
 * settings). Clicking the body applies the active tool.
 *
 * <p>While the studio is open the game is unpaused, right-drag turns the player,
 * and the wheel changes the brush size.
 */
public class PaintScreen extends Screen {

	/** Selectable palette: 12 classic colors. */
	private static final int[] PALETTE = {
			// Neutrals: the two most-used colors for skins (and armor) get prime real estate.
			0xFFFFFFFF, 0xFF000000,
			// Accent colors.
			0xFFE53935, 0xFFFB8C00, 0xFFFDD835, 0xFF43A047,
			0xFF00ACC1, 0xFF1E88E5, 0xFF8E24AA, 0xFFEC407A,
			0xFF6D4C41, 0xFFFFCC99
	};

	// Theme colors.
	private static final int PANEL_BG = 0xE6121619, PANEL_BORDER = 0xFF3A4048;
	private static final int ACCENT = 0xFF2EE0C0, ACCENT_DIM = 0xFF1E5F55;
	private static final int LABEL = 0xFFB7C0C6, TEXT = 0xFFFFFFFF, DIM = 0xFF8A9298, ON = 0xFF7FE0A0;
	private static final int ROW_IDLE = 0xFF20262B, ROW_HOVER = 0xFF2C343A;

	// Layout constants (pixels).
	private static final int MARGIN = 8, PAD = 6;
	private static final int DOCK_W = 96, TOOL_H = 18, TOOL_GAP = 2;
	private static final int INSP_W = 150;
	// 100 cells at 1 GUI pixel each keeps the square within the 150px panel.
	private static final int SV = 100, HUE_H = 10;
	// Persistent editor chrome, pinned to the inspector column.
	private static final int PREVIEW_H = 14;
	// Swatches: 6 per row.
	private static final int SW = 18, SW_GAP = 3, SW_COLS = 6;
	private static final int BRUSH_BTN = 16;
	private static final int PANEL_TOP = 8; // top edge of the panels
	// Collapsible inspector sections (indices into SEC_TITLES/EXPANDED/ANIM).
	private static final int SEC_COLOR = 0, SEC_PALETTE = 1, SEC_BRUSH = 2,
			SEC_EFFECTS = 3, SEC_SETTINGS = 4, SECTIONS = 5;
	/**
	 * SEC_TITLES, EXPANDED and ANIM each need SECTIONS entries, indexed by the SEC_* constants.
	 */
	private static final String[] SEC_TITLES = { "COLOR", "PALETTE", "BRUSH", "EFFECTS", "SETTINGS" };
	// Expanded state and height-animation factors (0..1), eased in layout().
	private static final boolean[] EXPANDED = { true, true, true, false, false };
	/**
	 * EXPANDED, ANIM and RECENT are static, so open sections and recent colors persist across
	 * openings of the screen. ANIM starts equal to EXPANDED, so nothing animates on the first
	 * open.
	 */
	private static final float[] ANIM = { 1f, 1f, 1f, 0f, 0f };
	// Section header height and the gap below each section.
	private static final int TITLE_H = 13, SEC_GAP = 3;

	/** Recently committed colors (most recent first). */
	private static final ArrayDeque<Integer> RECENT = new ArrayDeque<>();
	/**
	 * Shared by the random-color button and the particle jitter.
	 */
	private static final Random RAND = new Random();

	// Current spectrum color, in the hue+(saturation/value) form it's drawn in so
	// dragging the hue slider keeps the saturation/value cursor in place.
	private float pickH = 0f, pickS = 1f, pickV = 1f;

	/** The pose radial wheel is open (bound to {@code R}); auto-closes on selection. */
	private boolean radialOpen;
	/** Set while a left press that began painting is held, so only its drag paints. */
	private boolean painting;
	/** Last cursor position, so the wheel can re-hover each frame with no extra motion. */
	private double lastMouseX, lastMouseY;

	/** Render-frame timestamp for dt-based easing. */
	private long lastFrameNanos;

	// Buttons (kept as fields so layout() can reposition them).
	private Button minus, plus, skins, undo, redo, clear, flip, done;

	public PaintScreen() {
		super(Component.literal("Paint"));
		// Seed the spectrum at the currently selected color.
		float[] hsv = ColorUtil.argbToHsv(PaintMode.getSelectedColorArgb());
		// Seeds the HSV pick from the current color so the first frame's cursors match the
		// preview.
		this.pickH = hsv[0];
		this.pickS = hsv[1];
		this.pickV = hsv[2];
	}

	// ---- Inspector column (rebuilt each frame; widgets just share geometry) ----

	private int inspX() {
		return this.width - INSP_W - MARGIN;
	}

	private int innerX() {
		return inspX() + PAD;
	}

	private int innerW() {
		return INSP_W - 2 * PAD;
	}

	/** Spectrum square x, centered within the inspector column. */
	private int svX() {
		// (138 - 100) / 2 = 19 px inset for the 100 px square.
		return innerX() + (innerW() - SV) / 2;
	}

	private int paletteRows() {
		// Ceiling division: 12 colors at 6 per row gives (12 + 5) / 6 = 2 rows. A 13th color would
		// add a third row.
		return (PALETTE.length + SW_COLS - 1) / SW_COLS;
	}

	/** Width of the palette/recents grid block (SW_COLS swatches + gaps). */
	private int paletteGridW() {
		// 6·18 + 5·3 = 123 px, centered inside the 138 px inner width with a 7 px offset.
		return SW_COLS * SW + (SW_COLS - 1) * SW_GAP;
	}

	/** Palette grid x origin, centered within the inspector column. */
	private int paletteX() {
		return innerX() + (innerW() - paletteGridW()) / 2;
	}

	/** Top of the tool dock: vertically centered against the screen, with a floor. */
	private int toolsTop() {
		int totalToolsH = PaintTool.values().length * (TOOL_H + TOOL_GAP) - TOOL_GAP;
		// The floor of 30 keeps the "TOOLS" label (top - 13) and the dock panel (top - 16) below
		// the title on short screens.
		return Math.max(30, (this.height - totalToolsH) / 2);
	}

	/** Full (expanded) content height of a section, for height animation. */
	private int sectionContentH(int sec) {
		// Full heights with the current constants: COLOR 14+6+100+6+10+2 = 138, PALETTE
		// 2·21+6+18+2 = 68, BRUSH 22, EFFECTS 40 (Skins row, 4 px gap, Undo/Redo row), SETTINGS
		// 72. These must match what the draw and layout code places inside each section, or the
		// clip cuts content off.
		switch (sec) {
			case SEC_COLOR:
				// +2 for the hue cursor's overhang
				return PREVIEW_H + PAD + SV + PAD + HUE_H + 2;
			case SEC_PALETTE:
				// grid + gap + recents row + bottom pad
				return paletteRows() * (SW + SW_GAP) + PAD + SW + 2;
			case SEC_BRUSH:
				return BRUSH_BTN + PAD;
			case SEC_EFFECTS:
				// Skins + Undo/Redo rows.
				return (18 + 4) + 18;
			case SEC_SETTINGS:
				// SETTINGS_ROWS must match the rows drawn in drawSettingsSection and the cases
				// handled in handleSettingsClick.
				return SETTINGS_ROWS * ROW_H + 2;
			default:
				return 0;
		}
	}

	@Override
	protected void init() {
		// Footer split: innerW is 138, so third = (138 - 8) / 3 = 43 and leaves two 4 px gaps.
		int third = (innerW() - 8) / 3;
		int pair = (innerW() - 4) / 2;
		// Buttons are built at (0, 0). layout() positions them every frame, and init() must run
		// before the first render because layout() dereferences them.
		this.minus = addRenderableWidget(button("\u2212", BRUSH_BTN, BRUSH_BTN,
				b -> PaintMode.setBrushSize(PaintMode.getBrushSize() - 1), "Smaller brush"));
		this.plus = addRenderableWidget(button("+", BRUSH_BTN, BRUSH_BTN,
				b -> PaintMode.setBrushSize(PaintMode.getBrushSize() + 1), "Bigger brush"));
		this.skins = addRenderableWidget(button("Skins\u2026", innerW(), 18,
				b -> PaintMode.openOverlay(new SkinLibraryScreen(this)),
				"Load a player's skin by username, or upload your own PNG."));
		this.undo = addRenderableWidget(
				button("Undo", pair, 18, b -> PaintMode.undo(), "Undo the last change."));
		this.redo = addRenderableWidget(button("Redo", pair, 18, b -> PaintMode.redo(), "Redo the last undone change."));
		this.clear = addRenderableWidget(
				button("Clear", third, 20, b -> PaintMode.clearCanvas(), "Reset your whole body to blank white."));
		this.flip = addRenderableWidget(button("Flip", third, 20, b -> flipView(), "Look at the front or back of the model."));
		// Done absorbs the rounding remainder: 138 - 2·(43 + 4) = 44, so 43 + 4 + 43 + 4 + 44
		// spans innerW exactly.
		this.done = addRenderableWidget(
				button("Done", innerW() - 2 * (third + 4), 20, b -> PaintMode.exit(), "Leave paint mode."));
	}

	/** Builds a button with a hover tooltip. */
	private Button button(String label, int w, int h, Button.OnPress onPress, String tip) {
		Button btn = Button.builder(Component.literal(label), onPress).bounds(0, 0, w, h).build();
		btn.setTooltip(Tooltip.create(Component.literal(tip)));
		return btn;
	}

	@Override
	public boolean isPauseScreen() {
		return false;
	}

	@Override
	public void extractBackground(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
		// Leave the world unobscured so the live player stays visible.
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
		LocalPlayer player = this.minecraft != null ? this.minecraft.player : null;
		if (player != null)
			PaintMode.applyRotation(player);
		// Stored so the radial wheel can re-hover from the last position on frames with no mouse
		// motion.
		this.lastMouseX = mouseX;
		this.lastMouseY = mouseY;

		renderTitle(g);
		renderToolDock(g, mouseX, mouseY);
		renderInspector(g, mouseX, mouseY);

		// Order matters: panels draw first, then widgets over them via super, then the reticle and
		// radial wheel last, so they sit on top of everything.
		super.extractRenderState(g, mouseX, mouseY, partialTick);

		renderReticle(g, mouseX, mouseY); // crosshair if the reticle setting is on
		if (this.radialOpen)
			RadialPoseMenu.render(g, this.font, this.width, this.height, this.lastMouseX, this.lastMouseY);

		if (PaintSettings.debugOverlay())
			PaintDebug.render(g, this.font, List.of(PaintDebug.describeHit(raycastBody(mouseX, mouseY))));
	}

	/** Advances every section's animation toward its target, dt-based. */
	private void ease() {
		long now = System.nanoTime();
		// dt is 0 on the first frame, so sections don't jump. It is capped at 0.1 s, so a stall
		// eases at most one capped step instead of snapping.
		float dt = this.lastFrameNanos == 0 ? 0f : Math.min(0.1f, (now - this.lastFrameNanos) / 1_000_000_000f);
		this.lastFrameNanos = now;
		// k = 1 - e^(-14·dt). At 60 fps (dt ≈ 0.0167) k ≈ 0.21, so about 21% of the remaining gap
		// closes per frame whatever the frame rate.
		float k = 1f - (float) Math.exp(-dt * 14f); // frame-rate independent smoothing
		for (int i = 0; i < SECTIONS; i++) {
			float target = EXPANDED[i] ? 1f : 0f;
			ANIM[i] += (target - ANIM[i]) * k;
			// Snapping to the target is required: layout() shows the brush and effects buttons
			// only when ANIM is exactly 1, and exponential easing alone never reaches it.
			if (Math.abs(target - ANIM[i]) < 0.001f)
				ANIM[i] = target;
		}
	}

	private void renderTitle(GuiGraphicsExtractor g) {
		if (this.font == null)
			return;
		String title = "PAINT STUDIO";
		int x = (this.width - this.font.width(title)) / 2;
		g.text(this.font, title, x, PANEL_TOP, ACCENT);
		g.fill(x - 4, PANEL_TOP + this.font.lineHeight + 1, x + this.font.width(title) + 4,
				PANEL_TOP + this.font.lineHeight + 2, ACCENT_DIM);
	}

	private void renderToolDock(GuiGraphicsExtractor g, int mouseX, int mouseY) {
		PaintTool[] tools = PaintTool.values();
		int top = toolsTop();
		int totalToolsH = tools.length * (TOOL_H + TOOL_GAP) - TOOL_GAP;
		// This rectangle must match overDock in isOverPanel, or clicks at the dock's edges would
		// paint through it.
		panel(g, MARGIN - 4, top - 16, DOCK_W + 8, totalToolsH + 22);
		if (this.font != null)
			g.text(this.font, "TOOLS", MARGIN, top - 13, LABEL);
		for (int i = 0; i < tools.length; i++) {
			int x = MARGIN, y = top + i * (TOOL_H + TOOL_GAP);
			boolean selected = tools[i] == PaintMode.getTool();
			boolean hover = inRect(mouseX, mouseY, x, y, DOCK_W, TOOL_H);
			int fill = selected ? ACCENT_DIM : hover ? ROW_HOVER : ROW_IDLE;
			g.fill(x, y, x + DOCK_W, y + TOOL_H, fill);
			if (selected)
				g.fill(x, y, x + 2, y + TOOL_H, ACCENT);

			// Little color chip so each tool reads at a glance.
			int chip = toolChipColor(tools[i]);
			int cs = 10;
			g.fill(x + 6, y + (TOOL_H - cs) / 2, x + 6 + cs, y + (TOOL_H + cs) / 2, 0xFF000000);
			g.fill(x + 7, y + (TOOL_H - cs) / 2 + 1, x + 6 + cs - 1, y + (TOOL_H + cs) / 2 - 1, chip);

			if (this.font != null) {
				int ty = y + (TOOL_H - this.font.lineHeight) / 2 + 1;
				g.text(this.font, tools[i].displayName, x + 6 + cs + 5, ty,
						selected ? TEXT : 0xFFD2D8DC);
			}

			if (hover && this.font != null)
				g.setComponentTooltipForNextFrame(this.font,
						List.of(Component.literal(tools[i].displayName).withStyle(ChatFormatting.WHITE),
								Component.literal(tools[i].description).withStyle(ChatFormatting.GRAY)),
						mouseX, mouseY);
		}
	}

	private int toolChipColor(PaintTool tool) {
		return switch (tool) {
			case ERASER -> 0xFFF5F5F5;
			case STAMP -> PaintMode.hasStamp() ? PaintMode.getStamp().averageColor() : 0xFF888888;
			case LIGHTEN -> 0xFFE8E8E8;
			case DARKEN -> 0xFF404040;
			case EYEDROPPER -> ACCENT;
			default -> PaintMode.getSelectedColorArgb();
		};
	}

	// ---- Collapsible inspector sections ----

	/** Recomputes every section's y positions from its current animation factor. */
	private void layout() {
		ease();
		int y = PANEL_TOP + 6;
		for (int s = 0; s < SECTIONS; s++) {
			// Positions are recomputed during render, so click handling uses the layout from the
			// last drawn frame.
			this.titleY[s] = y;
			y += TITLE_H;
			this.secTop[s] = y;
			// A section's height scales with its animation factor. A collapsed section still takes
			// TITLE_H + SEC_GAP = 16 px.
			y += Math.round(sectionContentH(s) * ANIM[s]) + SEC_GAP;
		}
		this.footerY = y;
		this.panelBottom = this.footerY + 20 + PAD;

		// Sub-widget y positions relative to their section top.
		this.previewY = this.secTop[SEC_COLOR];
		this.svY = this.previewY + PREVIEW_H + PAD;
		this.hueY = this.svY + SV + PAD;
		this.paletteY = this.secTop[SEC_PALETTE];
		this.recentY = this.paletteY + paletteRows() * (SW + SW_GAP) + PAD;
		this.brushRowY = this.secTop[SEC_BRUSH];
		this.settingsY = this.secTop[SEC_SETTINGS];

		// Brush +/- only clickable once the section is fully open; top-aligned
		// with the readout/meter.
		boolean brushOpen = ANIM[SEC_BRUSH] >= 1f;
		// Hidden buttons neither draw nor take clicks, so a partly open or collapsing section
		// can't be clicked through its clipped area.
		this.minus.visible = brushOpen;
		this.plus.visible = brushOpen;
		this.minus.setX(innerX());
		this.minus.setY(this.brushRowY);
		this.plus.setX(innerX() + innerW() - BRUSH_BTN);
		this.plus.setY(this.brushRowY);

		// Effects buttons (skins + undo/redo).
		boolean fxOpen = ANIM[SEC_EFFECTS] >= 1f;
		int pair = (innerW() - 4) / 2;
		int fxTop = this.secTop[SEC_EFFECTS];
		// Skins, Undo and Redo follow the same fully-open rule as the brush buttons.
		this.skins.visible = fxOpen;
		this.undo.visible = fxOpen;
		this.redo.visible = fxOpen;
		this.skins.setX(innerX());
		this.skins.setY(fxTop);
		this.undo.setX(innerX());
		this.undo.setY(fxTop + 18 + 4);
		this.redo.setX(innerX() + innerW() - pair);
		this.redo.setY(fxTop + 18 + 4);

		// Footer row.
		int bx = innerX();
		int bw = (innerW() - 8) / 3;
		this.clear.setX(bx);
		this.clear.setY(this.footerY);
		this.flip.setX(bx + bw + 4);
		this.flip.setY(this.footerY);
		this.done.setX(bx + 2 * (bw + 4));
		this.done.setY(this.footerY);
	}

	private void renderInspector(GuiGraphicsExtractor g, int mouseX, int mouseY) {
		layout();
		final int pTop = PANEL_TOP - 4; // inspector panel top edge
		panel(g, inspX() - 4, pTop, INSP_W + 8, this.panelBottom - pTop);

		for (int s = 0; s < SECTIONS; s++)
			drawSectionTitle(g, s, mouseX, mouseY);
		drawColorSection(g);
		drawPaletteSection(g, mouseX, mouseY);
		drawBrushSection(g);
		drawSettingsSection(g, mouseX, mouseY);
	}

	/** Draws a collapsible section header ("▶ TITLE" / "▼ TITLE"). */
	private void drawSectionTitle(GuiGraphicsExtractor g, int s, int mouseX, int mouseY) {
		if (this.font == null)
			return;
		int lx = innerX();
		int y = this.titleY[s];
		boolean hover = inRect(mouseX, mouseY, lx, y, innerW(), TITLE_H);
		g.text(this.font, EXPANDED[s] ? "\u25BC" : "\u25B6", lx, y + 2, ACCENT);
		g.text(this.font, SEC_TITLES[s], lx + 10, y + 2, hover ? TEXT : LABEL);
		g.fill(lx, y + TITLE_H - 2, lx + innerW(), y + TITLE_H - 1, PANEL_BORDER);
	}

	/**
	 * Scissors a section's column to its animated visible height so hidden widgets
	 * don't draw (and don't render over neighboring sections mid-animation).
	 * Returns whether anything is visible; caller MUST {@code disableScissor()}.
	 */
	private boolean beginClip(GuiGraphicsExtractor g, int sec) {
		// Same rounded height as layout() uses, so the clip ends exactly where the next section
		// header begins.
		int vis = Math.round(sectionContentH(sec) * ANIM[sec]);
		if (vis <= 0)
			return false;
		g.enableScissor(inspX() - 4, this.secTop[sec], inspX() + INSP_W + 4, this.secTop[sec] + vis);
		return true;
	}

	/** Section 1: the big color preview strip plus the square spectrum + hue slider. */
	private void drawColorSection(GuiGraphicsExtractor g) {
		// The font check comes first so a null font returns before the scissor is enabled.
		// Returning after beginClip succeeds would leave the scissor on.
		if (this.font == null || !beginClip(g, SEC_COLOR))
			return;
		int color = PaintMode.getSelectedColorArgb();
		// Outlined preview strip doubling as the live readout: the color fills it and
		// the hex code is overlaid, centered, in a contrasting color.
		int py = this.previewY;
		g.fill(innerX(), py, innerX() + innerW(), py + PREVIEW_H, 0xFF000000);
		g.fill(innerX() + 1, py + 1, innerX() + innerW() - 1, py + PREVIEW_H - 1, color);
		String hex = String.format("#%06X", color & 0xFFFFFF);
		// Text color flips at luminance 140 so the hex code stays readable on both light and dark
		// fills.
		int tc = luminance(color) > 140 ? 0xFF000000 : 0xFFFFFFFF;
		g.text(this.font, hex, innerX() + (innerW() - this.font.width(hex)) / 2, py + (PREVIEW_H - this.font.lineHeight) / 2 + 1, tc, false);

		// Spectrum: a column per saturation step, each fading from full value down to black.
		renderSpectrum(g);

		// Pairs with the successful beginClip above. Every early return must happen before
		// beginClip or be its own false result.
		g.disableScissor();
	}

	/** Section 3: the brush size readout + {@code +/-} buttons + a visual meter. */
	private void drawBrushSection(GuiGraphicsExtractor g) {
		if (this.font == null || !beginClip(g, SEC_BRUSH))
			return;
		// Centered readout between the two −/+ buttons; −/+ sit at the section top.
		String n = String.valueOf(PaintMode.getBrushSize());
		g.text(this.font, n, innerX() + (innerW() - this.font.width(n)) / 2, this.brushRowY + (BRUSH_BTN - this.font.lineHeight) / 2 + 1, TEXT);

		// Meter bar under the readout, filled to size/8.
		int meterX = innerX() + BRUSH_BTN + PAD, meterW = innerW() - 2 * (BRUSH_BTN + PAD);
		int meterY = this.brushRowY + BRUSH_BTN - 2;
		g.fill(meterX, meterY, meterX + meterW, meterY + 2, 0xFF000000);
		// The meter fills at size / 8. A brush size of 4 fills half the meter.
		int fillW = Math.round(meterW * (PaintMode.getBrushSize() / 8f));
		g.fill(meterX, meterY, meterX + fillW, meterY + 2, ACCENT);
		g.disableScissor();
	}

	// ---- Settings section ----

	/** Rows rendered in the Settings section (see {@code drawSettingsSection}). */
	private static final int SETTINGS_ROWS = 5;
	/**
	 * Each row's hit box and fill are ROW_H - 1 tall, leaving a 1 px separator between rows.
	 */
	private static final int ROW_H = 14;

	private void drawSettingsSection(GuiGraphicsExtractor g, int mouseX, int mouseY) {
		if (this.font == null || !beginClip(g, SEC_SETTINGS))
			return;
		boolean on = PaintSettings.particlesEnabled();
		settingsRow(g, 0, "Particles", on ? "On" : "Off", on ? ON : DIM, mouseX, mouseY);
		settingsRow(g, 1, "Amount", String.valueOf(PaintSettings.particleAmount()), TEXT, mouseX, mouseY);
		settingsRow(g, 2, "Drip speed", PaintSettings.dripSpeed().label, TEXT, mouseX, mouseY);
		boolean ret = PaintSettings.showReticle();
		settingsRow(g, 3, "Reticle", ret ? "On" : "Off", ret ? ON : DIM, mouseX, mouseY);
		boolean dbg = PaintSettings.debugOverlay();
		settingsRow(g, 4, "Debug overlay", dbg ? "On" : "Off", dbg ? ON : DIM, mouseX, mouseY);
		g.disableScissor();
	}

	/** Draws one clickable settings row: label left, current value right. */
	private void settingsRow(GuiGraphicsExtractor g, int idx, String label, String value, int valueColor, int mouseX, int mouseY) {
		int y = this.settingsY + idx * ROW_H;
		boolean hover = inRect(mouseX, mouseY, innerX(), y, innerW(), ROW_H - 1);
		g.fill(innerX(), y, innerX() + innerW(), y + ROW_H - 1, hover ? ROW_HOVER : ROW_IDLE);
		g.text(this.font, label, innerX() + 4, y + 3, TEXT);
		g.text(this.font, value, innerX() + innerW() - 4 - this.font.width(value), y + 3, valueColor);
	}

	/** Draws the saturation/value square and the hue strip with their cursors. */
	private void renderSpectrum(GuiGraphicsExtractor g) {
		int px = svX(), py = this.svY;
		for (int x = 0; x < SV; x++) {
			// Dividing by SV - 1 makes the last column reach exactly s = 1. The cursor below uses
			// the same scale, so it lines up with the drawn column.
			float s = x / (float) (SV - 1);
			int top = ColorUtil.hsvToArgb(this.pickH, s, 1f);
			g.fillGradient(px + x, py, px + x + 1, py + SV, top, 0xFF000000);
		}
		// S/V cursor: a ring around the current pick.
		int mx = px + Math.round(this.pickS * (SV - 1));
		int my = py + Math.round((1f - this.pickV) * (SV - 1));
		g.fill(mx - 2, my - 2, mx + 3, my + 3, 0xFFFFFFFF);
		g.fill(mx - 1, my - 1, mx + 2, my + 2, 0xFF000000);

		// Hue strip: one column per hue.
		int hy = this.hueY;
		for (int x = 0; x < SV; x++) {
			float h = (x / (float) (SV - 1)) * 360f;
			g.fill(px + x, hy, px + x + 1, hy + HUE_H, ColorUtil.hsvToArgb(h, 1f, 1f));
		}
		// Hue 0..360 is mapped back onto columns 0..99, the inverse of the hue drag in
		// handleSpectrumInput.
		int hx = px + Math.round((this.pickH / 360f) * (SV - 1));
		g.fill(hx - 1, hy - 2, hx + 1, hy + HUE_H + 2, 0xFFFFFFFF);
	}

	/** Section 2: a 6×2 grid of fixed colors with a tinted recents row beneath. */
	private void drawPaletteSection(GuiGraphicsExtractor g, int mouseX, int mouseY) {
		if (!beginClip(g, SEC_PALETTE))
			return;
		int base = paletteX(), y0 = this.paletteY;
		for (int i = 0; i < PALETTE.length; i++) {
			int col = i % SW_COLS, row = i / SW_COLS;
			int x = base + col * (SW + SW_GAP), y = y0 + row * (SW + SW_GAP);
			boolean selected = PALETTE[i] == PaintMode.getSelectedColorArgb();
			g.fill(x - 1, y - 1, x + SW + 1, y + SW + 1, selected ? ACCENT : 0xFF202020);
			g.fill(x, y, x + SW, y + SW, PALETTE[i]);
			if (inRect(mouseX, mouseY, x, y, SW, SW) && this.font != null)
				g.setTooltipForNextFrame(this.font, Component.literal(String.format("#%06X", PALETTE[i] & 0xFFFFFF)), mouseX, mouseY);
		}

		// Recents row (5 slots): filled with recent colors, else a muted "empty" placeholder.
		Integer[] recent = RECENT.toArray(new Integer[0]);
		// Slot count 5 must equal the RECENT cap and the loop in handlePaletteClick. The random
		// button sits in slot 6.
		for (int i = 0; i < 5; i++) {
			int x = base + i * (SW + SW_GAP), y = this.recentY;
			if (i < recent.length) {
				g.fill(x - 1, y - 1, x + SW + 1, y + SW + 1, 0xFF202020);
				g.fill(x, y, x + SW, y + SW, recent[i]);
			} else {
				g.fill(x, y, x + SW, y + SW, 0xFF171B1F);
			}
		}

		// Random-color button in the next slot.
		int rx = base + 5 * (SW + SW_GAP), ry = this.recentY;
		boolean randomHover = inRect(mouseX, mouseY, rx, ry, SW, SW);
		g.fill(rx, ry, rx + SW, ry + SW, randomHover ? ROW_HOVER : ROW_IDLE);
		g.outline(rx, ry, SW, SW, ACCENT_DIM);
		if (this.font != null)
			g.text(this.font, "?", rx + (SW - this.font.width("?")) / 2, ry + (SW - this.font.lineHeight) / 2 + 1, ACCENT);
		if (randomHover && this.font != null)
			g.setTooltipForNextFrame(this.font, Component.literal("Random color"), mouseX, mouseY);
		g.disableScissor();
	}

	/** Draws the crosshair at the cursor when the reticle setting is on. */
	private void renderReticle(GuiGraphicsExtractor g, int mouseX, int mouseY) {
		if (!PaintSettings.showReticle())
			return;
		final int arm = 5;
		int c = PaintMode.getTool() == PaintTool.EYEDROPPER ? ACCENT : 0xFFFFFFFF;
		g.fill(mouseX - arm, mouseY, mouseX + arm, mouseY + 1, c);
		g.fill(mouseX, mouseY - arm, mouseX + 1, mouseY + arm, c);
	}

	private void panel(GuiGraphicsExtractor g, int x, int y, int w, int h) {
		g.fill(x, y, x + w, y + h, PANEL_BG);
		g.outline(x, y, w, h, PANEL_BORDER);
	}

	private static boolean inRect(double mx, double my, int x, int y, int w, int h) {
		// Both edges are inclusive, so a hit box covers w + 1 by h + 1 pixels. The 2-3 px gaps
		// between swatches and tools keep neighbors from both matching.
		return mx >= x && mx <= x + w && my >= y && my <= y + h;
	}

	// ---- Color selection / history ----

	// Section y positions (set by layout()).
	private final int[] titleY = new int[SECTIONS];
	private final int[] secTop = new int[SECTIONS];
	private int previewY, svY, hueY, paletteY, recentY, brushRowY, settingsY, footerY, panelBottom;

	/** Selects a color, syncs the spectrum to it and records it in the recents. */
	private void selectColor(int argb) {
		PaintMode.setSelectedColorArgb(argb);
		float[] hsv = ColorUtil.argbToHsv(argb);
		this.pickH = hsv[0];
		this.pickS = hsv[1];
		this.pickV = hsv[2];
		addRecent(argb);
	}

	private static void addRecent(int argb) {
		// Removing the color first means a re-used color moves to the front instead of appearing
		// twice.
		RECENT.remove((Integer) argb);
		RECENT.addFirst(argb);
		// Capped at 5 to match the five recents slots drawn and hit-tested in the palette section.
		while (RECENT.size() > 5)
			RECENT.removeLast();
	}

	// ---- Input ----

	@Override
	public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
		// An open radial wheel consumes any click: select the pose under the cursor.
		if (this.radialOpen) {
			// Only a left click picks a pose. Any other button just closes the wheel.
			if (event.button() == 0)
				PaintMode.setPose(RadialPoseMenu.poseForCursor(this.width, this.height, event.x(), event.y()));
			this.radialOpen = false;
			return true; // close and swallow the click entirely
		}

		// Buttons / widgets own their own clicks first.
		if (super.mouseClicked(event, doubleClick))
			return true;

		// Tool dock, section headers and palette, then spectrum. Each returns true only when it
		// consumed the click, so later checks never see it.
		if (event.button() == 0 && handleToolClick(event.x(), event.y()))
			return true;
		if (event.button() == 0 && handleInspectorClick(event.x(), event.y()))
			return true;
		if (event.button() == 0 && handleSpectrumInput(event.x(), event.y()))
			return true;

		// Clicks on panel background with no control under them are swallowed, so they never reach
		// the paint step below.
		if (isOverPanel(event.x(), event.y()))
			return true;

		// Otherwise, LMB applies the active tool.
		if (event.button() == 0) {
			PaintTool tool = PaintMode.getTool();
			// One undo snapshot per press, not per drag step, so a whole drag stroke undoes as one
			// change. The eyedropper changes no pixels and takes none.
			if (tool != PaintTool.EYEDROPPER)
				PaintMode.snapshotForUndo();
			this.painting = true;
			actLeft(event.x(), event.y());
			return true;
		}
		return false;
	}

	// ---- Mouse-driven paint (screen-projected raycast) ----

	/** Left-click/drag: eyedrop or apply the active tool. */
	private void actLeft(double mx, double my) {
		if (PaintMode.getTool() == PaintTool.EYEDROPPER)
			eyedropAtScreen(mx, my);
		else
			paintAtScreen(mx, my);
	}

	private boolean handleToolClick(double mx, double my) {
		PaintTool[] tools = PaintTool.values();
		int top = toolsTop();
		for (int i = 0; i < tools.length; i++) {
			int y = top + i * (TOOL_H + TOOL_GAP);
			if (inRect(mx, my, MARGIN, y, DOCK_W, TOOL_H)) {
				PaintMode.setTool(tools[i]);
				return true;
			}
		}
		return false;
	}

	/** Section header toggles first, then palette and settings clicks. */
	private boolean handleInspectorClick(double mx, double my) {
		for (int s = 0; s < SECTIONS; s++) {
			if (inRect(mx, my, innerX(), this.titleY[s], innerW(), TITLE_H)) {
				EXPANDED[s] = !EXPANDED[s];
				return true;
			}
		}
		if (EXPANDED[SEC_PALETTE] && handlePaletteClick(mx, my))
			return true;
		if (EXPANDED[SEC_SETTINGS] && handleSettingsClick(mx, my))
			return true;
		return false;
	}

	/** Toggle/cycle the clicked Settings row, reading {@code PaintSettings} live. */
	private boolean handleSettingsClick(double mx, double my) {
		for (int r = 0; r < SETTINGS_ROWS; r++) {
			int y = this.settingsY + r * ROW_H;
			if (!inRect(mx, my, innerX(), y, innerW(), ROW_H - 1))
				continue;
			switch (r) {
				case 0 -> PaintSettings.toggleParticles();
				case 1 -> PaintSettings.cycleParticleAmount();
				case 2 -> PaintSettings.cycleDripSpeed();
				case 3 -> PaintSettings.toggleReticle();
				case 4 -> PaintSettings.toggleDebug();
			}
			return true;
		}
		return false;
	}

	@Override
	public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
		if (this.radialOpen)
			return true;
		if (event.button() == 0) {
			// Spectrum is checked first, so dragging across the square or hue strip keeps picking
			// colors even when the press began elsewhere.
			if (handleSpectrumInput(event.x(), event.y()))
				return true;
			// Drags over a panel are consumed without painting. Painting resumes when the cursor
			// leaves the panel, under the same snapshot taken at the press, if that press began
			// painting.
			if (this.painting && !isOverPanel(event.x(), event.y()))
				actLeft(event.x(), event.y());
			return true;
		}
		if (event.button() == 1) {
			// Right-drag turns the player; pitch stays within straight up/down.
			LocalPlayer player = this.minecraft != null ? this.minecraft.player : null;
			if (player != null) {
				// Half a degree of yaw per pixel dragged. Yaw is left unbounded.
				player.setYRot(player.getYRot() + (float) (dragX * 0.5));
				// Pitch is clamped to ±90° at the same 0.5°/px rate.
				float pitch = (float) Math.max(-90.0, Math.min(90.0, player.getXRot() + dragY * 0.5));
				player.setXRot(pitch);
			}
			return true;
		}
		return super.mouseDragged(event, dragX, dragY);
	}

	/**
	 * On release with the Stamp tool, if the cursor is off the panels and the ray misses the body,
	 * the block under the cursor becomes the stamp. The event still goes on to super.
	 */
	@Override
	public boolean mouseReleased(MouseButtonEvent event) {
		if (event.button() == 0)
			this.painting = false;
		// Stamp tool released off the body: pick the block under the cursor instead.
		if (event.button() == 0 && PaintMode.getTool() == PaintTool.STAMP && !this.radialOpen
				&& !isOverPanel(event.x(), event.y()) && raycastBody(event.x(), event.y()) == null)
			pickStampBlock(event.x(), event.y());
		return super.mouseReleased(event);
	}

	@Override
	public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
		// One brush step per vertical scroll event, whatever the scroll amount; a purely
		// horizontal scroll changes nothing. Upper and lower bounds are left to setBrushSize.
		PaintMode.setBrushSize(PaintMode.getBrushSize() + (int) Math.signum(scrollY));
		return true;
	}

	/** Palette swatch, recents slot, or the random-color button at (mx, my). */
	private boolean handlePaletteClick(double mx, double my) {
		int base = paletteX(), y0 = this.paletteY;
		for (int i = 0; i < PALETTE.length; i++) {
			int col = i % SW_COLS, row = i / SW_COLS;
			int x = base + col * (SW + SW_GAP), y = y0 + row * (SW + SW_GAP);
			if (inRect(mx, my, x, y, SW, SW)) {
				selectColor(PALETTE[i]);
				return true;
			}
		}
		Integer[] recent = RECENT.toArray(new Integer[0]);
		for (int i = 0; i < recent.length && i < 5; i++) {
			int x = base + i * (SW + SW_GAP);
			if (inRect(mx, my, x, this.recentY, SW, SW)) {
				selectColor(recent[i]);
				return true;
			}
		}
		int rx = base + 5 * (SW + SW_GAP);
		if (inRect(mx, my, rx, this.recentY, SW, SW)) {
			// nextInt(0x1000000) yields any 24-bit RGB from 0 to 0xFFFFFF. The OR forces full
			// alpha.
			selectColor(0xFF000000 | RAND.nextInt(0x1000000));
			return true;
		}
		return false;
	}

	/** Clicks or drags on the saturation square or hue strip update the selected color. */
	private boolean handleSpectrumInput(double mx, double my) {
		if (!EXPANDED[SEC_COLOR])
			return false; // section collapsed: no spectrum to drag
		int px = svX();
		// Half-open bounds: mx - px runs over [0, 100). Dividing by SV - 1 = 99 can exceed 1 for
		// fractional positions, so the value is clamped.
		if (mx >= px && mx < px + SV && my >= this.svY && my < this.svY + SV) {
			this.pickS = clamp01((float) (mx - px) / (SV - 1));
			this.pickV = clamp01(1f - (float) (my - this.svY) / (SV - 1));
			PaintMode.setSelectedColorArgb(ColorUtil.hsvToArgb(this.pickH, this.pickS, this.pickV));
			return true;
		}
		if (mx >= px && mx < px + SV && my >= this.hueY && my < this.hueY + HUE_H) {
			// Hue maps 0..1 across the strip to 0..360 degrees. Saturation and value stay as they
			// were, which is why the pick is kept in HSV rather than re-derived from ARGB.
			this.pickH = clamp01((float) (mx - px) / (SV - 1)) * 360f;
			PaintMode.setSelectedColorArgb(ColorUtil.hsvToArgb(this.pickH, this.pickS, this.pickV));
			return true;
		}
		return false;
	}

	/**
	 * True when (mx, my) lands on either panel (the tool dock, or the inspector)
	 * instead of on the body. Used to keep clicks on the GUI from painting or
	 * eyedropping through it.
	 */
	private boolean isOverPanel(double mx, double my) {
		int top = toolsTop();
		int totalToolsH = PaintTool.values().length * (TOOL_H + TOOL_GAP) - TOOL_GAP;
		// Same rectangles as the dock panel in renderToolDock and the inspector panel in
		// renderInspector. If either drawing changes, this must change with it.
		boolean overDock = inRect(mx, my, MARGIN - 4, top - 16, DOCK_W + 8, totalToolsH + 22);
		boolean overInsp = inRect(mx, my, inspX() - 4, PANEL_TOP - 4, INSP_W + 8, this.panelBottom - (PANEL_TOP - 4));
		return overDock || overInsp;
	}

	private static float clamp01(float v) {
		// NaN passes through, since v < 0 is false for NaN and Math.min propagates it.
		return v < 0f ? 0f : Math.min(v, 1f);
	}

	private static int luminance(int argb) {
		int r = (argb >> 16) & 0xFF, g = (argb >> 8) & 0xFF, b = argb & 0xFF;
		// Integer form of the 0.299/0.587/0.114 weights. Pure red gives 255·299/1000 = 76, which
		// is at most 140, so the hex text is drawn white. White gives 255, so it is drawn black.
		return (r * 299 + g * 587 + b * 114) / 1000;
	}

	/** Flip between the front and back of the body (third-person back/front). */
	private void flipView() {
		Minecraft mc = Minecraft.getInstance();
		CameraType current = mc.options.getCameraType();
		// Any camera type other than third-person back, first person included, switches to
		// third-person back.
		mc.options.setCameraType(current == CameraType.THIRD_PERSON_BACK ? CameraType.THIRD_PERSON_FRONT
				: CameraType.THIRD_PERSON_BACK);
	}

	// ---- Keyboard ----

	@Override
	public boolean keyPressed(KeyEvent event) {
		// Radial pose wheel toggle (R).
		if (event.key() == org.lwjgl.glfw.GLFW.GLFW_KEY_R) {
			this.radialOpen = !this.radialOpen;
			return true;
		}

		// Camera perspective toggle (V)
		if (event.key() == org.lwjgl.glfw.GLFW.GLFW_KEY_V) {
			flipView();
			return true;
		}

		// Whistle (Q).
		if (event.key() == org.lwjgl.glfw.GLFW.GLFW_KEY_Q) {
			PaintMode.whistle();
			return true;
		}
		// R, V and Q are consumed here and never reach the base screen's key handling. All other
		// keys do.
		return super.keyPressed(event);
	}

	@Override
	public void removed() {
		PaintMode.onScreenClosed();
	}

	// ---- Mouse-driven paint (screen-projected raycast) ----

	/** The camera ray through the given screen point, as {worldOrigin, unitDir}. */
	private Vec3[] cursorRay(double mx, double my) {
		Minecraft mc = Minecraft.getInstance();
		Camera cam = mc.gameRenderer.getMainCamera();
		Vec3 origin = cam.position();
		// Maps the cursor to normalized device coordinates, -1..1 on each axis. With width 640, mx
		// = 0 gives -1, mx = 320 gives 0 and mx = 640 gives 1.
		float ndcX = (float) (2.0 * mx / this.width - 1.0);
		// Y is flipped because screen y grows downward while NDC y grows upward, so my = 0 maps to
		// +1 (top).
		float ndcY = (float) (1.0 - 2.0 * my / this.height);
		// Inverting the combined view-rotation-projection matrix turns NDC points back into
		// directions around the camera. Translation is not part of it, so the world origin is the
		// camera position taken above.
		Matrix4f inv = cam.getViewRotationProjectionMatrix(new Matrix4f()).invert();
		Vector4f near = inv.transform(new Vector4f(ndcX, ndcY, -1f, 1f));
		Vector4f far = inv.transform(new Vector4f(ndcX, ndcY, 1f, 1f));
		// Perspective divide: without dividing by w the near and far points stay in homogeneous
		// form and the direction would be skewed.
		near.div(near.w());
		far.div(far.w());
		// Only the direction is kept, normalized to unit length. Callers scale it by world
		// distances: 48 blocks for block picks, and the hit distance for particles.
		Vec3 dir = new Vec3(far.x() - near.x(), far.y() - near.y(), far.z() - near.z()).normalize();
		return new Vec3[] { origin, dir };
	}

	/** Raycasts the cursor ray onto the player's body, or null if it misses. */
	private PaintGeometry.Hit raycastBody(double mx, double my) {
		Minecraft mc = Minecraft.getInstance();
		LocalPlayer player = mc.player;
		if (player == null)
			return null;
		Vec3[] ray = cursorRay(mx, my);
		Vec3 o = ray[0], d = ray[1];

		// The posed cast passes (0, 0, 0) as its origin, not the camera position o. The fallback
		// cast below uses world coordinates and the player's position, so the two take rays in
		// different spaces.
		Matrix4f[] mats = PoseCapture.snapshot();
		if (mats != null) {
			// Try the captured posed model first, casting from the origin along the cursor direction.
			PaintGeometry.Hit hit = PaintGeometry.raycastPosed(0, 0, 0, d.x, d.y, d.z, mats);
			if (hit != null){
				return hit;
			}
		}

		// Fallback when no pose snapshot exists or the posed cast misses: a cast against the body
		// placed at the player's world position, rotated by the paint-mode body yaw.
		return PaintGeometry.raycast(o.x, o.y, o.z, d.x, d.y, d.z,
				player.getX(), player.getY(), player.getZ(), PaintMode.getBodyYaw(),
				PaintPoses.get(player.getUUID()));
	}

	/**
	 * Left-click/drag paint at the cursor. Returns whether body painted. Spawns a
	 * few paint particles at the hit point as feedback.
	 */
	private boolean paintAtScreen(double mx, double my) {
		PaintGeometry.Hit hit = raycastBody(mx, my);
		if (hit == null)
			return false;
		Vec3[] ray = cursorRay(mx, my);
		PaintMode.applyToolAt(hit.texelU(), hit.texelV());
		spawnPaintParticles(Minecraft.getInstance(), ray[0], ray[1], hit.distance());
		return true;
	}

	/** Captures the texture of the block under the cursor as the Stamp brush. */
	private void pickStampBlock(double mx, double my) {
		Minecraft mc = Minecraft.getInstance();
		LocalPlayer player = mc.player;
		if (player == null || mc.level == null)
			return;
		Vec3[] ray = cursorRay(mx, my);
		Vec3 start = ray[0];
		// Block picks reach 48 blocks along the cursor ray, test outline shapes and ignore fluids.
		Vec3 end = start.add(ray[1].scale(48.0));
		BlockHitResult hit = mc.level.clip(new ClipContext(
				start, end, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
		if (hit.getType() != HitResult.Type.BLOCK)
			return;
		BlockPos pos = hit.getBlockPos();
		BlockState state = mc.level.getBlockState(pos);
		BlockTextureSampler.Stamp stamp = BlockTextureSampler.sample(mc.level, pos, state, hit.getDirection());
		if (stamp != null)
			PaintMode.setStamp(stamp);
	}

	/** Spawns a little puff of paint particles at the paint point, toward the camera. */
	private void spawnPaintParticles(Minecraft mc, Vec3 o, Vec3 d, double distance) {
		if (mc.level == null || !PaintSettings.particlesEnabled())
			return;
		// Spawn at the painted surface point, nudged a touch toward the camera.
		PaintDripOptions paint = new PaintDripOptions(PaintMode.getActivePaintColor() & 0xFFFFFF);
		// The point sits 0.05 short of the hit distance along the ray, nudged toward the camera.
		// It never goes behind the origin.
		Vec3 at = o.add(d.scale(Math.max(0.0, distance - 0.05)));
		// particleAmount plus 0 or 1 extra particles per paint step.
		int count = PaintSettings.particleAmount() + RAND.nextInt(2);
		for (int i = 0; i < count; i++) {
			double jx = (RAND.nextDouble() - 0.5) * 0.1;
			double jy = (RAND.nextDouble() - 0.5) * 0.1;
			double jz = (RAND.nextDouble() - 0.5) * 0.1;
			// Velocity: a light kick back toward the camera plus a small jitter.
			double vx = -d.x * 0.03 + (RAND.nextDouble() - 0.5) * 0.02;
			double vy = (RAND.nextDouble() - 0.5) * 0.02;
			double vz = -d.z * 0.03 + (RAND.nextDouble() - 0.5) * 0.02;
			mc.level.addParticle(paint, at.x + jx, at.y + jy, at.z + jz, vx, vy, vz);
		}
	}

	/**
	 * Eyedropper: takes the block under the cursor's map color as the brush color
	 * and its texture as the Stamp brush.
	 */
	private void eyedropAtScreen(double mx, double my) {
		Minecraft mc = Minecraft.getInstance();
		LocalPlayer player = mc.player;
		if (player == null || mc.level == null)
			return;
		Vec3[] ray = cursorRay(mx, my);
		Vec3 start = ray[0];
		Vec3 end = start.add(ray[1].scale(48.0));
		BlockHitResult hit = mc.level.clip(new ClipContext(
				start, end, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
		if (hit.getType() != HitResult.Type.BLOCK)
			return;
		BlockPos pos = hit.getBlockPos();
		BlockState state = mc.level.getBlockState(pos);
		// Color sample: the block's map color, made opaque.
		MapColor mapColor = state.getMapColor(mc.level, pos);
		// A zero map color is skipped rather than selected, so such blocks don't turn the brush
		// opaque black. The texture is still sampled below.
		if (mapColor != null && mapColor.col != 0)
			selectColor(0xFF000000 | (mapColor.col & 0xFFFFFF));

		// Texture pick: sample the block's texture into the Stamp brush.
		BlockTextureSampler.Stamp stamp = BlockTextureSampler.sample(mc.level, pos, state, hit.getDirection());
		if (stamp != null)
			PaintMode.setStamp(stamp);
	}

}
