/*
 * Draws a host control panel: a scrolling, collapsible list of round settings on the left, and on
 * the right action buttons plus a points leaderboard. Button presses send control payloads to the
 * server. The setting values, section open flags, reveal animation and scroll offsets are static,
 * so they survive closing and reopening the screen. Row positions and the frame timer belong to
 * each instance. init fixes the panel geometry and adds the button widgets. Each frame,
 * extractRenderState first calls ease, which advances the animations and rebuilds row positions
 * through layoutRows; drawing, hover, tooltips and click mapping then read that layout, and
 * actions send either a full GameSettings snapshot from current() or a single value.
 */
package dev.torvino.chameleon.client.game;

import dev.torvino.chameleon.game.GameSettings;
import dev.torvino.chameleon.game.net.GameControlPayload;
import dev.torvino.chameleon.game.net.GameScorePayload;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * Host panel. Two columns: the round settings (every round tunable lives here) and the
 * game actions (roster, spawns, lobby, start/stop, rematch, debug, scoring). The settings
 * column is a fixed-height viewport that scrolls when its rows overflow.
 *
 * <p>Each tunable has a '-'/'+' group on one side (toggles a single On/Off button), so it is
 * both tight and obvious. Sections are collapsible accordions: a category header expands to
 * reveal its rows, and expanding/collapsing animates the rows' heights, smoothly sliding
 * the rows below, with the settings pane scrolling when it overflows.
 */
public class GameHostScreen extends Screen {

    // ---------------- Geometry ----------------
    private static final int PANEL_W = 400;
    /**
     * Inner width is PANEL_W minus PAD on both sides, 400 - 24 = 376 px, which init splits into
     * two 180 px columns with COL_GAP between them.
     */
    private static final int PAD = 12;
    private static final int COL_GAP = 16;
    private static final int HDR = 12;             // section header height
    private static final int ROW_H = 16;           // a setting row / button
    private static final int ROW_GAP = 3;
    /**
     * Distance from one row's top to the next; layoutRows gives each open row this full height, so
     * the gap is part of every row and is trimmed once from the total.
     */
    private static final int ROW_PITCH = ROW_H + ROW_GAP;
    private static final int BTN = 16;             // size of a '+'/'-' button
    private static final int VAL_W = 56;           // fixed value readout between the buttons
    /**
     * Equals BTN + VAL_W + BTN (16 + 56 + 16 = 88), so a stepper's '-' value '+' group and a
     * toggle's single button cover the same span at the right edge of the settings column.
     */
    private static final int TOG_W = 88;           // a row's control group: '-' value '+', or a toggle's On/Off button

    /**
     * viewportH becomes 11 * 19 - 3 = 206 px; with all 42 ITEMS rows open the content is 795 px,
     * giving 589 px of scroll range.
     */
    private static final int VISIBLE_ROWS = 11;    // rows shown before the settings pane scrolls

    /**
     * Colours are ARGB ints with alpha in the top byte, so PANEL_BG is slightly translucent while
     * the other colours are opaque.
     */
    private static final int PANEL_BG = 0xF00E1216;
    private static final int PANEL_BORDER = 0xFF3A4048;
    private static final int ACCENT = 0xFF2EE0C0;        // titles, category headers, highlights
    private static final int LABEL = 0xFFB7C0C6;         // column headings
    private static final int TEXT = 0xFFFFFFFF;
    private static final int DIM_TEXT = 0xFF8A9298;
    private static final int BOX_IDLE = 0xFF20262B;
    private static final int BOX_HOVER = 0xFF2C343A;
    private static final int BOX_BORDER = 0xFF454D54;

    // ---------------- Row model ----------------
    /** 0 = collapsible category header; 1 = numeric stepper row; 2 = on/off toggle row. */
    private static final int KIND_HEADER = 0;
    /**
     * Kinds are the first element of each ITEMS entry; handleRowClick, drawRow and the tooltip
     * code branch on them, and drawRow paints anything that is neither header nor number as a
     * toggle.
     */
    private static final int KIND_NUM = 1, KIND_TOG = 2;

    // name, step per click, min, max
    private static final String[] NUM_LABELS = {
            "Seekers", "Hide Time", "Seek Time", "Time / Player", "Lobby", "Player Size",
            "Seeker Speed", "Hider Speed", "Glow Delay",
            "Catch Points", "Survive Points", "Escape Bonus", "Sweep Bonus",
            "Catch Time Bonus", "Glow Duration", "Min Players", "Max Climb Height", "End Glow", "Grace Time"};
    /**
     * NUM_STEP, NUM_MIN and NUM_MAX run parallel to NUM_LABELS and to the case numbers in
     * getNum/setNum, so all four must keep the same order and length of 19. Size and speed rows
     * store tenths, so a step of 1 is 0.1× and Player Size runs from 5 to 30, i.e. 0.5× to 3.0×.
     */
    private static final int[] NUM_STEP = {1, 15, 15, 5, 1, 1, 1, 1, 5, 1, 1, 5, 5, 5, 5, 1, 1, 5, 1};
    private static final int[] NUM_MIN = {1, 15, 15, 0, 0, 5, 5, 5, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0};
    /**
     * adjustNum clamps into NUM_MIN..NUM_MAX after stepping, so Hide Time at 3590 plus one
     * 15-second step lands on 3600, not 3605.
     */
    private static final int[] NUM_MAX = {
            8, 3_600, 3_600, 300, 10, 30, 20, 20, 300,
            100, 50, 200, 200, 60, 300, 8, 256, 60, 30};

    // Plain-language explanation per setting (index parallel to NUM_LABELS / TOGGLE_LABELS).
    // Keep the lines short: one idea each. These render in a hover tooltip, not on the row.
    private static final String[][] NUM_TIPS = {
            {"How many players start as seekers.", "Everyone else hides."},
            {"Time hiders get to scatter", "before the seekers are released."},
            {"Base time to find every hider.", "'Time / player' is added on top."},
            {"Extra seek seconds granted", "per player in the round."},
            {"Frozen countdown before hiding.", "Set 0 to skip it."},
            {"Scales the model, hitbox,", "eye height and reach."},
            {"Movement speed multiplier", "applied to seekers."},
            {"Movement speed multiplier", "applied to hiders."},
            {"Seconds into seeking before hiders", "glow. Needs 'Glow hiders' on."},
            {"Points a seeker earns", "for catching a hider."},
            {"Points a hidden hider earns", "every 20 seconds of seeking."},
            {"Bonus per surviving hider", "when the hiders win."},
            {"Bonus per starting seeker", "when every hider is caught."},
            {"Seconds added to the seek timer", "for each catch."},
            {"How long the hider glow lasts.", "0 = the rest of the round."},
            {"Fewest players needed", "to start a round."},
            {"Blocks you can climb above", "where you grab. 0 = no limit."},
            {"Seconds the survivors glow green", "at the end. 0 = skip to lobby."},
            {"Seconds hiders can't be caught", "when seeking starts. 0 = off."}};
    /**
     * Order must match the case numbers of getToggle/setToggle and the entries of TOGGLE_TIPS.
     */
    private static final String[] TOGGLE_LABELS = {
            "Seeker Blindness", "Glow Hiders", "Spectate On Catch", "Auto-Rotate", "Climbing",
            "Whistle", "Collision", "Position Lock", "Seeker Night Vision", "Seeker Glow",
            "Fall Damage", "Keep Fed", "Regeneration", "Seeker Jump Boost", "Hider Jump Boost"};
    /**
     * A tip may have any number of lines; tooltip turns each one into a gray line under the white
     * title, so the one-line jump boost tips are fine.
     */
    private static final String[][] TOGGLE_TIPS = {
            {"Seekers are blinded during", "the hide phase."},
            {"Hiders get a glowing outline", "during the seek phase."},
            {"Caught hiders spectate instead", "of turning into seekers."},
            {"The winning team becomes", "the seekers next round."},
            {"Double-jump by a wall to climb.", "Space up, sneak down."},
            {"Lets players whistle", "to make noise."},
            {"Players push each other.", "Off stops hiders being shoved."},
            {"Lets players freeze in place", "with the lock key."},
            {"Seekers get night vision", "during the seek phase."},
            {"Seekers glow so hiders can", "see them coming."},
            {"Off means no fall damage", "for players during a round."},
            {"Keeps players fed so hunger", "doesn't slow the game."},
            {"Players slowly heal", "during the round."},
            {"Seekers get a jump boost."},
            {"Hiders get a jump boost."}};

    /**
     * The index into this array is the category number used by catExpanded, catAnim, rowCat and
     * the header entries of ITEMS.
     */
    private static final String[] HEADERS = {
            "Core", "Climbing", "Timing", "Movement", "Seeker Perks", "Hiders", "Scoring", "Rules"};
    /** {kind, index-into-its-array}. Rows must be {@code kind == KIND_HEADER} for categories. */
    private static final int[][] ITEMS = {
            {KIND_HEADER, 0}, {KIND_NUM, 0}, {KIND_NUM, 15}, {KIND_NUM, 5},
            {KIND_HEADER, 1},
            {KIND_TOG, 4}, {KIND_NUM, 16},
            {KIND_HEADER, 2},
            {KIND_NUM, 1}, {KIND_NUM, 2}, {KIND_NUM, 3}, {KIND_NUM, 4}, {KIND_NUM, 13}, {KIND_NUM, 18}, {KIND_NUM, 17},
            {KIND_HEADER, 3},
            {KIND_NUM, 6}, {KIND_NUM, 7}, {KIND_TOG, 13}, {KIND_TOG, 14},
            {KIND_HEADER, 4},
            {KIND_TOG, 0}, {KIND_TOG, 8}, {KIND_TOG, 9},
            {KIND_HEADER, 5},
            {KIND_TOG, 1}, {KIND_NUM, 8}, {KIND_NUM, 14}, {KIND_TOG, 2}, {KIND_TOG, 7},
            {KIND_HEADER, 6},
            {KIND_NUM, 9}, {KIND_NUM, 10}, {KIND_NUM, 11}, {KIND_NUM, 12}, {KIND_TOG, 3},
            {KIND_HEADER, 7},
            {KIND_TOG, 5}, {KIND_TOG, 6}, {KIND_TOG, 10}, {KIND_TOG, 11}, {KIND_TOG, 12}};

    /** Per-category expanded flag, and its eased 0..1 reveal (1 = fully open). */
    private static final boolean[] catExpanded = filledTrue(HEADERS.length);
    /**
     * Both arrays are static, so which sections are open and how far their animation has run carry
     * over to the next opening; starting at true and 1 means every section begins fully open with
     * nothing to animate.
     */
    private static final float[] catAnim = filledOne(HEADERS.length);
    /** Which category each ITEMS row belongs to (its preceding header). */
    private static final int[] rowCat = computeRowCats();

    private static boolean[] filledTrue(int n) {
        boolean[] f = new boolean[n];
        Arrays.fill(f, true);
        return f;
    }

    private static float[] filledOne(int n) {
        float[] f = new float[n];
        Arrays.fill(f, 1f);
        return f;
    }

    /**
     * Walks ITEMS once, remembering the ref of the latest header, so each row gets the category
     * above it and a header gets its own; rows before any header would fall into category 0, and
     * ITEMS starts with header 0.
     */
    private static int[] computeRowCats() {
        int[] out = new int[ITEMS.length];
        int cur = 0;
        for (int r = 0; r < ITEMS.length; r++) {
            if (ITEMS[r][0] == KIND_HEADER) cur = ITEMS[r][1];
            out[r] = cur;
        }
        return out;
    }

    /**
     * Live setting values, seeded from GameSettings.DEFAULT and kept static so edits persist
     * across reopenings; current() reads every one of them back into a GameSettings.
     */
    private static int seekers = GameSettings.DEFAULT.seekers();
    private static int hideSeconds = GameSettings.DEFAULT.hideSeconds();
    private static int seekSeconds = GameSettings.DEFAULT.seekSeconds();
    private static int secondsPerPlayer = GameSettings.DEFAULT.secondsPerPlayer();
    private static int lobbySeconds = GameSettings.DEFAULT.lobbySeconds();
    /**
     * Fractional settings are held as whole tenths so the stepper moves by integer units;
     * Math.round avoids float truncation, e.g. 1.2 becomes 12, and current() divides by 10f again.
     */
    private static int sizeTenths = Math.round(GameSettings.DEFAULT.playerSize() * 10f);
    private static int seekerSpeedTenths = Math.round(GameSettings.DEFAULT.seekerSpeed() * 10f);
    private static int hiderSpeedTenths = Math.round(GameSettings.DEFAULT.hiderSpeed() * 10f);
    private static int glowDelaySeconds = GameSettings.DEFAULT.glowDelaySeconds();
    private static int catchPoints = GameSettings.DEFAULT.catchPoints();
    private static int survivePoints = GameSettings.DEFAULT.survivePoints();
    private static int escapePoints = GameSettings.DEFAULT.escapePoints();
    private static int sweepPoints = GameSettings.DEFAULT.sweepPoints();
    private static int catchTimeBonus = GameSettings.DEFAULT.catchTimeBonus();
    private static int glowDuration = GameSettings.DEFAULT.glowDuration();
    private static int minPlayers = GameSettings.DEFAULT.minPlayers();
    private static int maxClimbHeight = GameSettings.DEFAULT.maxClimbHeight();
    private static int endGlowSeconds = GameSettings.DEFAULT.endGlowSeconds();
    private static int graceSeconds = GameSettings.DEFAULT.graceSeconds();
    /**
     * Toggle values, reached through getToggle/setToggle by their TOGGLE_LABELS index.
     */
    private static boolean seekerBlindness = GameSettings.DEFAULT.seekerBlindness();
    private static boolean glowHiders = GameSettings.DEFAULT.glowHiders();
    private static boolean spectatorOnCatch = GameSettings.DEFAULT.spectatorOnCatch();
    private static boolean autoRotate = GameSettings.DEFAULT.autoRotate();
    private static boolean climbing = GameSettings.DEFAULT.climbing();
    private static boolean whistle = GameSettings.DEFAULT.whistle();
    private static boolean collision = GameSettings.DEFAULT.collision();
    private static boolean positionLock = GameSettings.DEFAULT.positionLock();
    private static boolean seekerNightVision = GameSettings.DEFAULT.seekerNightVision();
    private static boolean seekerGlow = GameSettings.DEFAULT.seekerGlow();
    private static boolean fallDamage = GameSettings.DEFAULT.fallDamage();
    private static boolean keepFed = GameSettings.DEFAULT.keepFed();
    private static boolean regeneration = GameSettings.DEFAULT.regeneration();
    private static boolean seekerJumpBoost = GameSettings.DEFAULT.seekerJumpBoost();
    private static boolean hiderJumpBoost = GameSettings.DEFAULT.hiderJumpBoost();

    // ---------------- Instance state ----------------
    /** Column scroll offset and its eased target, in pixels. Persists across opens. */
    private static float scrollPx, targetScrollPx;
    /** Nanos of the previous {@link #ease} tick; 0 on a fresh screen. */
    private long lastFrameNanos;
    /**
     * True from a press on the scrollbar thumb until the next mouse release; while set,
     * mouseDragged moves the scroll instead of passing the drag on.
     */
    private boolean draggingBar;
    /**
     * Distance from the thumb's top to the grabbed point, so a drag keeps that point under the
     * cursor instead of snapping the thumb's top to it.
     */
    private int barGrabOffset;

    /**
     * Each row's top within the scrolled content, rebuilt by layoutRows every frame; rowTop turns
     * it into screen Y. Until the first frame both arrays are all zeros, so rowAt finds no
     * clickable row.
     */
    private final int[] rowYpx = new int[ITEMS.length];
    /** Per-row height in pixels, eased from its category's reveal (headers always full). */
    private final int[] rowHpx = new int[ITEMS.length];

    /**
     * Screen-space geometry filled in by init from the screen's width and height, and read by the
     * drawing and hit-testing code.
     */
    private int panelX, panelY, panelH;
    private int innerX, innerW, colW, colAx, colBx, numGroupX;
    private int titleY, settingsHeaderY, controlsHeaderY, debugHeaderY, scoringHeaderY, leaderboardTop, doneY;
    /**
     * contentH and maxScrollPx are first set in init as if every row were open, then replaced each
     * frame by layoutRows from the animated heights.
     */
    private int viewportTop, viewportH, contentH, maxScrollPx;

    /**
     * The title component goes to Screen; the panel paints its own "GAME HOST" heading in
     * extractRenderState.
     */
    public GameHostScreen() {
        super(Component.literal("Game Host"));
    }

    /** Number of rows in the settings list. */
    private static int totalRows() {
        // Counts every ITEMS entry, headers included (42 here), so the loops cover open and
        // collapsed rows alike.
        return ITEMS.length;
    }

    /**
     * Lays out both columns from fixed constants, centres the panel, then adds the right column's
     * widgets from top to bottom. Because the scroll offsets are static and may come from an
     * earlier layout, they are clamped to this layout's range here.
     */
    @Override
    protected void init() {
        // ---- Geometry ----
        // Two columns: ROUND SETTINGS (left) and GAME CONTROLS (right), both starting below the
        // title band at the same top edge.
        innerW = PANEL_W - 2 * PAD;
        // (376 - 16) / 2 = 180 px per column.
        colW = (innerW - COL_GAP) / 2;

        int CARD_HDR = 18;                   // height of the title band
        int BTN_H = 20;                      // large button height
        // Settings column height: a 12 px heading plus 11 rows of 19 px, 221 px in all.
        int SETTINGS = HDR + VISIBLE_ROWS * ROW_PITCH;
        // the controls column's row advances below, summed
        int FIXED_RIGHT = HDR + 3 * ROW_PITCH + (BTN_H + 3) + (BTN_H + 9)
                + HDR + (ROW_PITCH + 6) + HDR + ROW_PITCH;
        // FIXED_RIGHT sums the same advances that rightY makes below, 189 px, so the 221 px
        // settings column sets the body height; adding a control on the right means adding its
        // advance there too.
        int CONTENT = Math.max(SETTINGS, FIXED_RIGHT);
        // 12 + 18 + 221 + 8 + 20 + 12 = 291 px tall; the 8 px separates the columns from the Done
        // button.
        panelH = PAD + CARD_HDR + CONTENT + 8 + BTN_H + PAD;
        panelX = (width - PANEL_W) / 2;
        // Centred vertically but never nearer than 6 px to the top, so on a short window the panel
        // runs off the bottom rather than the top.
        panelY = Math.max(6, (height - panelH) / 2);
        innerX = panelX + PAD;
        colAx = innerX;
        colBx = innerX + colW + COL_GAP;
        // 180 - 88 = 92 px into the column: the control group is right-aligned, and the label gets
        // the space to its left.
        numGroupX = colAx + colW - TOG_W;   // the per-row '-' control, trailing the label

        // Done sits PAD above the panel's bottom edge; drawLeaderboard uses this Y to limit how
        // many rows it paints.
        doneY = panelY + panelH - PAD - BTN_H;

        // ---- Settings column: a scrolling viewport of drawn rows ----
        int tl = panelY + PAD;
        titleY = tl;                          // panel title sits in the header band, not a column label
        int col0 = tl + CARD_HDR;             // both columns start here
        settingsHeaderY = col0;
        viewportTop = col0 + HDR;
        // Height of 11 rows without the trailing gap: 11 * 19 - 3 = 206 px.
        viewportH = VISIBLE_ROWS * ROW_PITCH - ROW_GAP;
        // Provisional full-open height, 42 * 19 - 3 = 795 px; layoutRows replaces it on the first
        // frame once collapsed sections count.
        contentH = totalRows() * ROW_PITCH - ROW_GAP;
        maxScrollPx = Math.max(0, contentH - viewportH);
        // The scroll offsets outlive the screen, so they are clamped into this layout's range
        // before anything reads them.
        targetScrollPx = clampf(targetScrollPx, 0, maxScrollPx);
        scrollPx = clampf(scrollPx, 0, maxScrollPx);

        // ---- Game actions column ----
        int half = (colW - 4) / 2;
        int third = (colW - 8) / 3;
        // rightY advances by the amounts summed into FIXED_RIGHT; the header Y values recorded on
        // the way are where extractRenderState draws the column labels.
        int rightY = col0;
        controlsHeaderY = rightY;
        rightY += HDR;
        // Navigation buttons replace this screen via setScreen and hand it to the next screen's
        // constructor; the static settings keep their values for the next time this panel opens.
        addRenderableWidget(Button.builder(Component.literal("Players & Roles\u2026"),
                b -> minecraft.setScreen(new PlayerRosterScreen(this))).bounds(colBx, rightY, colW, BTN).build());
        rightY += ROW_PITCH;
        addRenderableWidget(Button.builder(Component.literal("Hide Spawns\u2026"),
                b -> minecraft.setScreen(new SpawnEditorScreen(this, SpawnEditorScreen.Type.HIDER)))
                .bounds(colBx, rightY, half, BTN).build());
        addRenderableWidget(Button.builder(Component.literal("Seeker Spawns\u2026"),
                b -> minecraft.setScreen(new SpawnEditorScreen(this, SpawnEditorScreen.Type.SEEKER)))
                .bounds(colBx + colW - half, rightY, half, BTN).build());
        rightY += ROW_PITCH;
        // These actions go through send, so each one carries a full snapshot of the current
        // settings.
        addRenderableWidget(Button.builder(Component.literal("Set Lobby Here"), b -> send(GameControlPayload.SET_LOBBY))
                .bounds(colBx, rightY, colW, BTN).build());
        rightY += ROW_PITCH;
        addRenderableWidget(Button.builder(Component.literal("Start Game"), b -> send(GameControlPayload.START))
                .bounds(colBx, rightY, half, BTN_H).build());
        addRenderableWidget(Button.builder(Component.literal("Stop Game"), b -> send(GameControlPayload.STOP))
                .bounds(colBx + colW - half, rightY, half, BTN_H).build());
        rightY += BTN_H + 3;
        addRenderableWidget(Button.builder(Component.literal("Rematch (reuse settings)"),
                b -> send(GameControlPayload.REMATCH)).bounds(colBx, rightY, colW, BTN_H).build());
        rightY += BTN_H + 9;
        debugHeaderY = rightY;
        rightY += HDR;
        // Debug actions go through sendValue, which carries only a number: 0 for Skip Phase and
        // -30 or +30 for the time buttons.
        addRenderableWidget(Button.builder(Component.literal("Skip Phase"), b -> sendValue(GameControlPayload.SKIP_PHASE, 0))
                .bounds(colBx, rightY, third, BTN).build());
        addRenderableWidget(Button.builder(Component.literal("-30s"), b -> sendValue(GameControlPayload.ADD_TIME, -30))
                .bounds(colBx + third + 4, rightY, third, BTN).build());
        addRenderableWidget(Button.builder(Component.literal("+30s"), b -> sendValue(GameControlPayload.ADD_TIME, 30))
                .bounds(colBx + colW - third, rightY, third, BTN).build());
        rightY += ROW_PITCH + 6;
        scoringHeaderY = rightY;
        rightY += HDR;
        addRenderableWidget(Button.builder(Component.literal("Reset Leaderboard"),
                b -> send(GameControlPayload.RESET_SCORES)).bounds(colBx, rightY, colW, BTN).build());
        rightY += ROW_PITCH;
        // The leaderboard is painted rather than built from widgets, from here down to just above
        // Done. Relative to panelY that is from 219 to 259 - 6, room for (259 - 6 - 219) / 11 = 3
        // rows.
        leaderboardTop = rightY;

        // ---- Footer ----
        addRenderableWidget(Button.builder(Component.literal("Done"), b -> onClose())
                .bounds(innerX, doneY, innerW, 20).build());
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double sx, double sy) {
        // Over the settings column only the target moves, by two rows (38 px) per notch, and ease
        // glides scrollPx after it; a positive sy lowers the offset, toward the top. Elsewhere, or
        // when nothing overflows, the event goes on to the widgets.
        if (sy != 0 && maxScrollPx > 0 && overSettings(mx, my)) {
            targetScrollPx = clampf(targetScrollPx - (float) sy * ROW_PITCH * 2f, 0, maxScrollPx);
            return true;
        }
        return super.mouseScrolled(mx, my, sx, sy);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        double mx = event.x();
        double my = event.y();
        // The scrollbar is tested before the rows: a press on the thumb starts a drag, and a press
        // elsewhere on the track jumps.
        if (event.button() == 0 && maxScrollPx > 0 && overScrollbar(mx, my)) {
            int ty = thumbY(), th = thumbH();
            if (my >= ty && my < ty + th) {
                draggingBar = true;
                // Records where inside the thumb the press landed, e.g. 10 px below its top, so
                // mouseDragged keeps that offset.
                barGrabOffset = (int) my - ty;
            } else {  // click the track: jump so the thumb centres there
                // Jumps at once: scrollToThumbTop sets scrollPx as well as the target, so there is
                // no easing.
                scrollToThumbTop((int) my - th / 2);
            }
            return true;
        }
        // Left clicks inside the viewport go to the row under the cursor; handleRowClick returns
        // true for every row, so clicks on labels and value readouts are consumed as well.
        if (event.button() == 0 && overViewport(mx, my)) {
            int row = rowAt(my);
            if (row >= 0 && handleRowClick(row, mx)) return true;
        }
        // Everything else, including the right column's buttons, is handled by Screen and its
        // widgets.
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        // Only a drag that began on the thumb is captured here.
        if (draggingBar) {
            scrollToThumbTop((int) event.y() - barGrabOffset);
            return true;
        }
        return super.mouseDragged(event, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        // Cleared on the release of any button, which ends a thumb drag.
        draggingBar = false;
        return super.mouseReleased(event);
    }

    private boolean handleRowClick(int row, double mx) {
        int kind = ITEMS[row][0], ref = ITEMS[row][1];
        // Only the flag flips; catAnim eases toward it over the next frames, so the rows below
        // slide instead of jumping.
        if (kind == KIND_HEADER) {  // toggle the category open/closed; the layout eases to it
            catExpanded[ref] = !catExpanded[ref];
            return true;
        }
        // Rows of a section being closed stay taller than 1 px while they animate, so rowAt can
        // still return them; this guard keeps them from changing values.
        if (!catExpanded[rowCat[row]]) return true;  // collapsed rows are inert
        if (kind == KIND_NUM) {
            // '-' spans numGroupX to numGroupX + 16, and '+' starts after the 56 px readout, at
            // numGroupX + 72.
            if (inBox(mx, numGroupX, BTN)) {
                adjustNum(ref, -1);
                return true;
            }
            if (inBox(mx, numGroupX + BTN + VAL_W, BTN)) {
                adjustNum(ref, +1);
                return true;
            }
        } else if (kind == KIND_TOG && inBox(mx, numGroupX, TOG_W)) {
            // The whole 88 px button flips the toggle.
            setToggle(ref, !getToggle(ref));
            return true;
        }
        return true;  // inside a row's label region: consume, no-op
    }

    private boolean inBox(double mx, int x, int w) {
        // Tests only x; rowAt already chose the row by y.
        return mx >= x && mx < x + w;
    }

    private boolean overViewport(double mx, double my) {
        // Used for clicks, hover highlights and tooltips; unlike overSettings it leaves out the
        // scrollbar strip.
        return mx >= colAx && mx <= colAx + colW
                && my >= viewportTop && my < viewportTop + viewportH;
    }

    /** Cursor is over the settings column (its row area or its scrollbar): scroll it. */
    private boolean overSettings(double mx, double my) {
        // Reaches 8 px past the column, so the wheel also works over the scrollbar drawn at colW +
        // 4 to colW + 8.
        return mx >= colAx && mx <= colAx + colW + 8
                && my >= viewportTop && my < viewportTop + viewportH;
    }

    private boolean overScrollbar(double mx, double my) {
        // The 4 px bar sits at colW + 4; the hit area adds 2 px on each side, so it spans colAx +
        // colW + 2 to colAx + colW + 10.
        int x = colAx + colW + 4;
        return mx >= x - 2 && mx <= x + 4 + 2 && my >= viewportTop && my < viewportTop + viewportH;
    }

    private int rowTop(int row) {
        // Content offset minus the rounded scroll gives screen Y; e.g. a row at 190 with scrollPx
        // 38.4 sits at viewportTop + 152.
        return viewportTop + rowYpx[row] - Math.round(scrollPx);
    }

    private int rowAt(double my) {
        for (int row = 0; row < totalRows(); row++) {
            int rh = rowHpx[row];
            // Skips closed rows and those shrunk to a single pixel.
            if (rh <= 1) continue;  // collapsed rows take no clicks
            int ry = rowTop(row);
            // Besides containing my, the row has to overlap the viewport, so a row scrolled out of
            // view is never returned; the first match wins.
            if (my >= ry && my < ry + rh && ry + rh > viewportTop && ry < viewportTop + viewportH) return row;
        }
        return -1;
    }

    private int thumbH() {
        // Thumb size is the visible share of the content, at least 14 px: 206 * 206 / 795 = 53 px
        // with every section open.
        return Math.max(14, viewportH * viewportH / contentH);
    }

    private int thumbY() {
        int travel = viewportH - thumbH();
        // The thumb moves through its travel in proportion to the scroll, e.g. with 153 px of
        // travel and scrollPx 294.5 of 589 its top is 77 px below viewportTop. A maxScrollPx of 0
        // is special-cased to avoid dividing by zero.
        return viewportTop + (maxScrollPx == 0 ? 0 : Math.round(travel * scrollPx / maxScrollPx));
    }

    /** Map the thumb's top edge to a scroll offset, clamped (the drag follows the cursor). */
    private void scrollToThumbTop(int thumbTop) {
        int travel = viewportH - thumbH();
        // Inverse of thumbY: (thumbTop - viewportTop) / travel * maxScrollPx, then clamped, so
        // dragging past either end pins the view at 0 or the maximum. Zero travel maps to 0
        // instead of dividing by zero.
        float s = travel == 0 ? 0f : (thumbTop - viewportTop) / (float) travel * maxScrollPx;
        targetScrollPx = clampf(s, 0, maxScrollPx);
        scrollPx = targetScrollPx;
    }

    // ---------------- Settings assembly and actions ----------------

    private static GameSettings current() {
        // Starts from DEFAULT and overrides it with every static value, turning tenths back into
        // floats, e.g. sizeTenths 12 gives a player size of 1.2.
        return GameSettings.DEFAULT
                .withSeekers(seekers).withHideSeconds(hideSeconds).withSeekSeconds(seekSeconds)
                .withSecondsPerPlayer(secondsPerPlayer).withLobbySeconds(lobbySeconds)
                .withPlayerSize(sizeTenths / 10f).withSeekerSpeed(seekerSpeedTenths / 10f)
                .withHiderSpeed(hiderSpeedTenths / 10f).withGlowDelaySeconds(glowDelaySeconds)
                .withCatchPoints(catchPoints).withSurvivePoints(survivePoints)
                .withEscapePoints(escapePoints).withSweepPoints(sweepPoints)
                .withCatchTimeBonus(catchTimeBonus).withGlowDuration(glowDuration)
                .withMinPlayers(minPlayers).withMaxClimbHeight(maxClimbHeight)
                .withEndGlowSeconds(endGlowSeconds).withGraceSeconds(graceSeconds)
                .withSeekerBlindness(seekerBlindness).withGlowHiders(glowHiders)
                .withSpectatorOnCatch(spectatorOnCatch).withAutoRotate(autoRotate)
                .withClimbing(climbing).withWhistle(whistle).withCollision(collision)
                .withPositionLock(positionLock).withSeekerNightVision(seekerNightVision)
                .withSeekerGlow(seekerGlow).withFallDamage(fallDamage).withKeepFed(keepFed)
                .withRegeneration(regeneration).withSeekerJumpBoost(seekerJumpBoost)
                .withHiderJumpBoost(hiderJumpBoost);
    }

    private void send(int action) {
        // Each of these actions carries the panel's current values through current().
        ClientPlayNetworking.send(GameControlPayload.of(action, current()));
    }

    private void sendValue(int action, int value) {
        // No settings are attached: only the action, GameControlPayload.NIL in the player slot,
        // and the value.
        ClientPlayNetworking.send(GameControlPayload.forPlayer(action, GameControlPayload.NIL, value));
    }

    // ---------------- Numeric steppers and toggles ----------------

    private static int clamp(int v, int lo, int hi) {
        // Bounds v to lo..hi; e.g. clamp(-5, 0, 10) gives 0 and clamp(15, 0, 10) gives 10.
        return v < lo ? lo : Math.min(v, hi);
    }

    private static float clampf(float v, float lo, float hi) {
        // Float form used for scroll offsets; with hi at 0 (nothing to scroll) every input becomes
        // 0.
        return v < lo ? lo : Math.min(v, hi);
    }

    private static int getNum(int i) {
        // Case numbers are NUM_LABELS indices; the default arm serves index 18, Grace Time, and
        // any other index not listed.
        return switch (i) {
            case 0 -> seekers;
            case 1 -> hideSeconds;
            case 2 -> seekSeconds;
            case 3 -> secondsPerPlayer;
            case 4 -> lobbySeconds;
            case 5 -> sizeTenths;
            case 6 -> seekerSpeedTenths;
            case 7 -> hiderSpeedTenths;
            case 8 -> glowDelaySeconds;
            case 9 -> catchPoints;
            case 10 -> survivePoints;
            case 11 -> escapePoints;
            case 12 -> sweepPoints;
            case 13 -> catchTimeBonus;
            case 14 -> glowDuration;
            case 15 -> minPlayers;
            case 16 -> maxClimbHeight;
            case 17 -> endGlowSeconds;
            default -> graceSeconds;
        };
    }

    private static void setNum(int i, int v) {
        // Mirror of getNum: both switches must map the same index to the same field.
        switch (i) {
            case 0 -> seekers = v;
            case 1 -> hideSeconds = v;
            case 2 -> seekSeconds = v;
            case 3 -> secondsPerPlayer = v;
            case 4 -> lobbySeconds = v;
            case 5 -> sizeTenths = v;
            case 6 -> seekerSpeedTenths = v;
            case 7 -> hiderSpeedTenths = v;
            case 8 -> glowDelaySeconds = v;
            case 9 -> catchPoints = v;
            case 10 -> survivePoints = v;
            case 11 -> escapePoints = v;
            case 12 -> sweepPoints = v;
            case 13 -> catchTimeBonus = v;
            case 14 -> glowDuration = v;
            case 15 -> minPlayers = v;
            case 16 -> maxClimbHeight = v;
            case 17 -> endGlowSeconds = v;
            default -> graceSeconds = v;
        }
    }

    private void adjustNum(int i, int dir) {
        // Steps by NUM_STEP in direction dir (-1 or +1) and then clamps, so clicks at a bound
        // leave the value where it is.
        setNum(i, clamp(getNum(i) + dir * NUM_STEP[i], NUM_MIN[i], NUM_MAX[i]));
    }

    private static boolean getToggle(int i) {
        // Default arm is index 14, Hider Jump Boost, and catches any index not listed.
        return switch (i) {
            case 0 -> seekerBlindness;
            case 1 -> glowHiders;
            case 2 -> spectatorOnCatch;
            case 3 -> autoRotate;
            case 4 -> climbing;
            case 5 -> whistle;
            case 6 -> collision;
            case 7 -> positionLock;
            case 8 -> seekerNightVision;
            case 9 -> seekerGlow;
            case 10 -> fallDamage;
            case 11 -> keepFed;
            case 12 -> regeneration;
            case 13 -> seekerJumpBoost;
            default -> hiderJumpBoost;
        };
    }

    private static void setToggle(int i, boolean v) {
        switch (i) {
            case 0 -> seekerBlindness = v;
            case 1 -> glowHiders = v;
            case 2 -> spectatorOnCatch = v;
            case 3 -> autoRotate = v;
            case 4 -> climbing = v;
            case 5 -> whistle = v;
            case 6 -> collision = v;
            case 7 -> positionLock = v;
            case 8 -> seekerNightVision = v;
            case 9 -> seekerGlow = v;
            case 10 -> fallDamage = v;
            case 11 -> keepFed = v;
            case 12 -> regeneration = v;
            case 13 -> seekerJumpBoost = v;
            default -> hiderJumpBoost = v;
        }
    }

    /** Format a number of seconds as M:SS. */
    private static String time(int seconds) {
        // Minutes and zero-padded seconds: 75 gives 1:15 and 3600 gives 60:00.
        return "%d:%02d".formatted(seconds / 60, seconds % 60);
    }

    private String numValue(int i) {
        // Chooses a format per setting: M:SS for hide and seek time, a trailing s for second
        // counts, one-decimal multipliers for tenths (12 shows 1.2×), and a word where zero has a
        // special meaning; the rest show the raw number.
        return switch (i) {
            case 1 -> time(hideSeconds);
            case 2 -> time(seekSeconds);
            case 3 -> secondsPerPlayer + "s";
            case 4 -> lobbySeconds + "s";
            case 5 -> "%.1f\u00d7".formatted(sizeTenths / 10.0);
            case 6 -> "%.1f\u00d7".formatted(seekerSpeedTenths / 10.0);
            case 7 -> "%.1f\u00d7".formatted(hiderSpeedTenths / 10.0);
            case 8 -> glowDelaySeconds + "s";
            case 13 -> catchTimeBonus + "s";
            // Zero glow duration lasts the rest of the round, so it reads "full".
            case 14 -> glowDuration == 0 ? "full" : glowDuration + "s";
            // Zero climb height and zero grace time both read "off".
            case 16 -> maxClimbHeight == 0 ? "off" : String.valueOf(maxClimbHeight);
            case 17 -> endGlowSeconds + "s";
            case 18 -> graceSeconds == 0 ? "off" : graceSeconds + "s";
            default -> String.valueOf(getNum(i));
        };
    }

    // ---------------- Rendering ----------------

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        // Runs before any drawing or hit test, so the rows, scrollbar and tooltip below all use
        // this frame's layout.
        ease();

        // Panel shell and the 1px accent line.
        g.fill(panelX, panelY, panelX + PANEL_W, panelY + panelH, PANEL_BG);
        g.outline(panelX, panelY, PANEL_W, panelH, PANEL_BORDER);
        g.fill(panelX, panelY, panelX + PANEL_W, panelY + 1, ACCENT);

        // The panel frame is already painted; only text, rows and the leaderboard are skipped, and
        // super still runs.
        if (font == null) {  // no font available: skip all text
            super.extractRenderState(g, mouseX, mouseY, partialTick);
            return;
        }

        // Title: accent, with the live game status line right-aligned on the same row.
        g.text(font, "GAME HOST", innerX, titleY, ACCENT);
        // Right-aligned by subtracting the status width from the panel's inner right edge.
        String status = GameHud.statusLine();
        g.text(font, status, panelX + PANEL_W - PAD - font.width(status), titleY, 0xFF9AD8C8);
        g.fill(innerX, titleY + font.lineHeight + 2, panelX + PANEL_W - PAD,
                titleY + font.lineHeight + 3, PANEL_BORDER);

        g.text(font, "ROUND SETTINGS", colAx, settingsHeaderY, LABEL);
        g.text(font, "GAME CONTROLS", colBx, controlsHeaderY, LABEL);
        g.text(font, "DEBUG", colBx, debugHeaderY, LABEL);
        g.text(font, "SCORING", colBx, scoringHeaderY, LABEL);

        // Settings rows, clipped to the viewport (one row may straddle the top/bottom edge).
        boolean overView = overViewport(mouseX, mouseY);
        int vpBottom = viewportTop + viewportH;
        for (int row = 0; row < totalRows(); row++) {
            int rh = rowHpx[row];
            // Fully closed rows have zero height and are not drawn.
            if (rh <= 0) continue;
            int ry = rowTop(row);
            // Visible slice of the row: a row straddling the viewport edge is drawn at its full
            // position and the scissor keeps only this slice.
            int top = Math.max(ry, viewportTop), bot = Math.min(ry + rh, vpBottom);
            if (bot <= top) continue;
            // A scissor is set for each row and cleared before the next one.
            g.enableScissor(colAx, top, colAx + colW + 4 + 6, bot);
            drawRow(g, row, ry, mouseX, mouseY, overView);
            g.disableScissor();
        }
        // Drawn after the rows, outside any scissor; it returns early when nothing overflows.
        drawScrollbar(g, mouseX, mouseY);

        // Leaderboard (lower right, below the scoring controls).
        drawLeaderboard(g);

        // Hover tooltip for the settings row under the cursor.
        int row = overView ? rowAt(mouseY) : -1;
        if (row >= 0) {
            int kind = ITEMS[row][0], ref = ITEMS[row][1];
            if (kind == KIND_NUM) tooltip(g, NUM_LABELS[ref], NUM_TIPS[ref], mouseX, mouseY);
            else if (kind == KIND_TOG) tooltip(g, TOGGLE_LABELS[ref], TOGGLE_TIPS[ref], mouseX, mouseY);
        }

        super.extractRenderState(g, mouseX, mouseY, partialTick);
    }

    /** Frame-rate-independent approach of the reveals and the scroll toward their targets. */
    private void ease() {
        // Seconds since the previous frame, capped at 0.1 so a stall cannot jump an animation; the
        // first frame of a new screen has no previous time and uses 0, so nothing moves then.
        long now = System.nanoTime();
        float dt = lastFrameNanos == 0 ? 0f : Math.min(0.1f, (now - lastFrameNanos) / 1_000_000_000f);
        lastFrameNanos = now;

        // Exponential smoothing: 1 - e^(-14·dt) closes the same share of the gap per second at any
        // frame rate, about 21% per frame at 60 fps.
        float kc = 1f - (float) Math.exp(-dt * 14f);  // category reveal rate
        for (int c = 0; c < catAnim.length; c++) {
            float target = catExpanded[c] ? 1f : 0f;
            catAnim[c] += (target - catAnim[c]) * kc;
            // Snaps within 0.002 so the reveal reaches exactly 0 or 1 instead of approaching it
            // forever.
            if (Math.abs(target - catAnim[c]) < 0.002f) catAnim[c] = target;
        }
        // Has to follow the reveal update and come before the clamps, because it resets
        // maxScrollPx.
        layoutRows();               // reposition rows for the current (animating) heights
        // Closing a section shrinks the content, so the target may now lie past the new end.
        targetScrollPx = clampf(targetScrollPx, 0, maxScrollPx);  // content height just changed
        float k = 1f - (float) Math.exp(-dt * 16f);
        // Scroll uses a faster rate, 1 - e^(-16·dt) or about 23% per frame at 60 fps, and snaps
        // once within 0.4 px.
        scrollPx += (targetScrollPx - scrollPx) * k;
        if (Math.abs(targetScrollPx - scrollPx) < 0.4f) scrollPx = targetScrollPx;
        // The eased value is clamped as well, so the view never shows space past the end while the
        // content shrinks.
        scrollPx = clampf(scrollPx, 0f, maxScrollPx);
    }

    /** Assign each row a top Y and a height based on its category's eased reveal. */
    private void layoutRows() {
        // Stacks rows downward from 0: headers keep a full pitch, and other rows get ROW_PITCH
        // times their category's reveal, e.g. 19 * 0.5 = 9.5 rounds to 10 px mid-animation and
        // becomes 0 once closed.
        int y = 0;
        for (int r = 0; r < ITEMS.length; r++) {
            rowYpx[r] = y;
            int h = ITEMS[r][0] == KIND_HEADER ? ROW_PITCH : Math.round(ROW_PITCH * catAnim[rowCat[r]]);
            rowHpx[r] = h;
            y += h;
        }
        // Total minus the last gap, kept at least 1 for thumbH's division; with every section
        // closed it is 8 * 19 - 3 = 149 px, which fits the 206 px viewport, so maxScrollPx becomes
        // 0.
        contentH = Math.max(1, y - ROW_GAP);
        maxScrollPx = Math.max(0, contentH - viewportH);
    }

    private void drawRow(GuiGraphicsExtractor g, int row, int ry, int mouseX, int mouseY, boolean overView) {
        int kind = ITEMS[row][0], ref = ITEMS[row][1];
        // Centres text in the 16 px row, one pixel lower; ry is the row's full-height top even
        // while it shrinks, so the scissor cuts a closing row off at its bottom.
        int textY = ry + (ROW_H - font.lineHeight) / 2 + 1;
        if (kind == KIND_HEADER) {
            // The arrow follows catExpanded, not the animation, so it turns as soon as the header
            // is clicked.
            g.text(font, catExpanded[ref] ? "\u25bc" : "\u25b6", colAx, textY, ACCENT);
            g.text(font, HEADERS[ref], colAx + 9, textY, ACCENT);
            // One-pixel rule near the row's bottom, across the full column.
            g.fill(colAx, ry + ROW_H - 2, colAx + colW, ry + ROW_H - 1, PANEL_BORDER);
        } else if (kind == KIND_NUM) {
            g.text(font, NUM_LABELS[ref], colAx, textY, TEXT);
            box(g, numGroupX, ry, BTN, "\u2212", overView && hovered(mouseX, mouseY, numGroupX, ry, BTN));
            String val = numValue(ref);
            // Value centred in the 56 px space between '-' and '+'.
            g.text(font, val, numGroupX + BTN + (VAL_W - font.width(val)) / 2, textY, TEXT);
            box(g, numGroupX + BTN + VAL_W, ry, BTN, "+",
                    overView && hovered(mouseX, mouseY, numGroupX + BTN + VAL_W, ry, BTN));
        } else {  // KIND_TOG: single button, its text colored by state
            g.text(font, TOGGLE_LABELS[ref], colAx, textY, TEXT);
            boolean on = getToggle(ref);
            // The label shows ON in the accent colour or OFF dimmed.
            box(g, numGroupX, ry, TOG_W, on ? "ON" : "OFF",
                    overView && hovered(mouseX, mouseY, numGroupX, ry, TOG_W), on ? ACCENT : DIM_TEXT);
        }
    }

    private boolean hovered(int mx, int my, int x, int y, int w) {
        // Height is always BTN, matching the row's controls.
        return mx >= x && mx < x + w && my >= y && my < y + BTN;
    }

    private void box(GuiGraphicsExtractor g, int x, int y, int w, String text, boolean hover) {
        box(g, x, y, w, text, hover, TEXT);
    }

    private void box(GuiGraphicsExtractor g, int x, int y, int w, String text, boolean hover, int textColor) {
        // Fill, border, then a centred label; the five-argument overload passes TEXT as the label
        // colour.
        g.fill(x, y, x + w, y + BTN, hover ? BOX_HOVER : BOX_IDLE);
        g.outline(x, y, w, BTN, BOX_BORDER);
        g.text(font, text, x + (w - font.width(text)) / 2, y + (BTN - font.lineHeight) / 2 + 1, textColor);
    }

    private void drawScrollbar(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        // No bar at all while the content fits the viewport.
        if (maxScrollPx <= 0) return;
        int x = colAx + colW + 4;
        g.fill(x, viewportTop, x + 4, viewportTop + viewportH, 0x40000000);  // track
        int ty = thumbY(), th = thumbH();
        // Stays highlighted while dragging, even after the cursor leaves the bar.
        boolean hot = draggingBar || overScrollbar(mouseX, mouseY);
        g.fill(x, ty, x + 4, ty + th, hot ? ACCENT : 0xFF1E5F55);
    }

    /** Scoreboard points, one row per player, below the scoring controls. Shows a hint line
     *  when nobody has scored yet. */
    private void drawLeaderboard(GuiGraphicsExtractor g) {
        // Rank numbers and medal colours follow the order of the list returned by
        // GameScoresClient.
        List<GameScorePayload.Entry> entries = GameScoresClient.entries();
        if (entries.isEmpty()) {
            g.text(font, "No scores yet: play a round.", colBx, leaderboardTop, DIM_TEXT);
            return;
        }
        int rowH = 11;
        // Rows that fit between leaderboardTop and 6 px above Done at 11 px each, 3 with this
        // layout.
        int avail = Math.max(0, (doneY - 6 - leaderboardTop) / rowH);
        int rows = Math.min(entries.size(), avail);  // never paint into the Done button
        int y = leaderboardTop;
        for (int i = 0; i < rows; i++) {
            var e = entries.get(i);
            int rankColor = switch (i) {
                case 0 -> 0xFFF2C14E;   // gold
                case 1 -> 0xFFC7CDD1;   // silver
                case 2 -> 0xFFCE8E4B;   // bronze
                default -> TEXT;
            };
            // Ranks start at 1, and the first three get gold, silver and bronze colours.
            g.text(font, (i + 1) + ". " + e.name(), colBx, y, rankColor);
            String pts = String.valueOf(e.points());
            // Points are right-aligned to the column's edge.
            g.text(font, pts, colBx + colW - font.width(pts), y, ACCENT);
            y += rowH;
        }
    }

    /** Multi-line hover tooltip: the name in white, then the description lines in gray. */
    private void tooltip(GuiGraphicsExtractor g, String title, String[] lines, int mouseX, int mouseY) {
        // Capacity for the title plus one entry per description line.
        List<Component> out = new ArrayList<>(lines.length + 1);
        out.add(Component.literal(title).withStyle(ChatFormatting.WHITE));
        for (String line : lines) out.add(Component.literal(line).withStyle(ChatFormatting.GRAY));
        // Registered for the next frame only, so it has to be set again on every frame while
        // hovering, which extractRenderState does.
        g.setComponentTooltipForNextFrame(font, out, mouseX, mouseY);
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running while the host panel is open.
        return false;
    }
}
