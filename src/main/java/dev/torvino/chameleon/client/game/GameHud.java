package dev.torvino.chameleon.client.game;

import dev.torvino.chameleon.client.ChameleonClient;
import dev.torvino.chameleon.game.GamePhase;
import dev.torvino.chameleon.game.net.GameEventPayload;
import dev.torvino.chameleon.game.net.GameScorePayload;

import java.util.List;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.PlayerFaceExtractor;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.scores.PlayerTeam;

/**
 * On-screen HUD for the minigame: a top pill (phase + timer + counts)
 * with a role chip, big pre-round countdown, action-feed toasts and a
 * spectator banner. Tunables live in {@link HudTheme}; this class only draws
 * (plus the enter-fade).
 */
public final class GameHud {

    private GameHud() {}

    // Outline drawn around every panel.
    private static final int PANEL_BORDER = 0xFF2A3138;       // subtle outline, lifts edges
    // Text + role colors.
    private static final int DIM = 0xFFB7C0C6;         // dimmed description text
    private static final int HIDE = 0xFF4CC76E;        // hider color
    private static final int SEEK = 0xFFE5533D;        // seeker color
    private static final int GOLD = 0xFFF2C14E;        // leaderboard 1st place
    private static final int SILVER = 0xFFC7CDD1;      // leaderboard 2nd place
    private static final int BRONZE = 0xFFCE8E4B;      // leaderboard 3rd place
    // How long the leaderboard stays up after a round stops running.
    private static final long POSTGAME_MS = 12000L;

    /** Epoch-ms of the last update received while a round was running (0 = never). */
    private static long lastActiveMs;
    /**
     * GamePhase ordinal from the last set() call. Every phase check compares against ordinals.
     */
    private static int phaseId;
    private static int seconds = 0;          // whichever timer applies to the phase
    /**
     * Never below 1, so the bar fraction never divides by zero.
     */
    private static int maxSeconds = 1;       // remembered to drive the timer bar
    /**
     * Starts at -1 so the first in-range update always plays its tick.
     */
    private static int prevSeconds = -1;
    private static int hiders = 0;
    private static int seekers = 0;

    /** Debug toggle: force every overlay element on so they can be styled without a live game. */
    private static boolean debug = false;

    /** Flips the debug overlay-preview mode and returns the new state. */
    public static boolean toggleDebug() {
        debug = !debug;
        return debug;
    }

    /** Whether the debug overlay-preview mode is active. */
    public static boolean isDebug() {
        return debug;
    }

    /** Epoch-ms the current state-fade started (0 = none). */
    private static long fadeStartMs = 0L;

    /** Kick off the enter-fade. */
    public static void playFade() {
        // Restarts the fade from full black even if one is already running.
        fadeStartMs = System.currentTimeMillis();
    }

    /** A round is in progress or being set up (drives the HUD/controls visibility). */
    private static boolean isRunningPhase(int phase) {
        // Phases are compared by ordinal, so set() must receive GamePhase ordinals.
        return phase == GamePhase.STARTING.ordinal()
                || phase == GamePhase.HIDING.ordinal()
                || phase == GamePhase.SEEKING.ordinal();
    }

    /** Whether a round is currently starting or running. */
    public static boolean gameActive() {
        return isRunningPhase(phaseId);
    }

    /**
     * Applies a state update. Order matters: phaseChanged and the fade check must read the old
     * phaseId before it is overwritten below.
     */
    public static void set(int phase, int secondsRemaining, int hiderCount, int seekerCount) {
        boolean phaseChanged = phase != phaseId;
        // Fade the whole screen when the round starts or ends (not on every
        // hide->seek transition).
        if (phaseChanged && isRunningPhase(phase) != isRunningPhase(phaseId)) playFade();
        phaseId = phase;
        hiders = hiderCount;
        seekers = seekerCount;
        // Remember when a round was last running so the leaderboard can linger
        // for a short while after it ends.
        if (isRunningPhase(phase)) lastActiveMs = System.currentTimeMillis();
        // Timer bar fraction: full at the start of each timed phase, draining to 0.
        boolean active = phase == GamePhase.HIDING.ordinal() || phase == GamePhase.SEEKING.ordinal();
        // The bar's full length resets on a phase change, when the time rises above the stored
        // maximum, or outside timed phases. Example: SEEKING opens at 120, so 30 left draws a
        // quarter bar.
        if (phaseChanged || secondsRemaining > maxSeconds || !active) {
            maxSeconds = Math.max(1, secondsRemaining);
        }
        // Classic countdown: tick each second during play once 5 s remain, pitch
        // climbing as it nears zero.
        if (active && secondsRemaining != prevSeconds && secondsRemaining <= 5 && secondsRemaining >= 1) {
            Minecraft mc = Minecraft.getInstance();
            // Pitch climbs 0.12 per second, so 5 s plays 0.8 and 1 s plays 1.28. It sounds only
            // when the value changed since the last update, so repeated updates for the same
            // second stay silent.
            float pitch = 0.8f + (5 - secondsRemaining) * 0.12f;
            mc.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.NOTE_BLOCK_HAT, pitch));
        }
        // Countdown for the preparing phase: a steady plink each second, with
        // rising beeps over the last 3.
        if (phase == GamePhase.STARTING.ordinal() && secondsRemaining != prevSeconds
                && secondsRemaining >= 1) {
            Minecraft mc = Minecraft.getInstance();
            // Above 3 s the pitch stays 1.0. From there 3 s plays 1.0, 2 s plays 1.25 and 1 s
            // plays 1.5.
            float pitch = secondsRemaining <= 3 ? 1.0f + (3 - secondsRemaining) * 0.25f : 1.0f;
            mc.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.NOTE_BLOCK_PLING, pitch));
        }
        // Updated on every call whatever the phase, so the change checks above compare against the
        // last update even across a phase change.
        prevSeconds = secondsRemaining;
        seconds = secondsRemaining;
    }

    /** One-line text form of the status pill. */
    public static String statusLine() {
        GamePhase ph = GamePhase.byId(phaseId);
        // Only HIDING and SEEKING count here. STARTING reports no game even though gameActive() is
        // true.
        if (ph != GamePhase.HIDING && ph != GamePhase.SEEKING) return "No game running";
        return ph.name() + "  " + hiders + " hiders / " + seekers + " seekers  " + format(seconds);
    }

    public static void render(GuiGraphicsExtractor g) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;
        // The fade is an intentional screen effect; it persists even when the
        // GUI is hidden.
        renderFade(g);
        // Everything below is skipped while the GUI is hidden.
        if (mc.options.hideGui) return;

        boolean dbg = debug; // debug previews every element regardless of game state
        // Drawn in this order, so later elements paint over earlier ones where they overlap. The
        // debug panel comes last and sits on top.
        renderStatusPill(g, mc, dbg);
        renderRoleChip(g, mc, dbg);
        renderSpectatorBanner(g, mc, dbg);
        renderCountdown(g, mc, dbg);
        renderFeed(g, mc, dbg);
        renderLeaderboard(g, mc, dbg);
        renderControls(g, mc, dbg);
        renderLockIndicator(g, mc, dbg);
        if (debug) DebugPanel.render(g);
    }

    /** Small "POSITION LOCKED / press L" badge while the position lock is on. */
    private static void renderLockIndicator(GuiGraphicsExtractor g, Minecraft mc, boolean force) {
        if (!GameLockClient.isLocked() && !force) return;
        Font font = mc.font;
        String title = "POSITION LOCKED";
        String sub = "Press L to release";
        int cx = g.guiWidth() / 2;
        int w = Math.max(font.width(title), font.width(sub)) + 16;
        int h = font.lineHeight * 2 + 12;
        // Sits 34 px above the bottom edge, higher than the spectator banner's 6 px. Both use the
        // same height formula.
        int y = g.guiHeight() - h - 34;
        g.fill(cx - w / 2, y, cx + w / 2, y + h, HudTheme.panelBg());
        g.outline(cx - w / 2, y, w, h, PANEL_BORDER);
        g.fill(cx - w / 2, y, cx - w / 2 + 2, y + h, HudTheme.accent);
        g.centeredText(font, title, cx, y + 4, HudTheme.accent);
        g.centeredText(font, sub, cx, y + 4 + font.lineHeight + 3, DIM);
    }

    /**
     * Grouped keybind reference panels: MOVEMENT, DISGUISE and ACTIONS, stacked
     * and vertically centred down the left edge. Only shown while a round is
     * running (lobby/idle stay uncluttered).
     */
    private static void renderControls(GuiGraphicsExtractor g, Minecraft mc, boolean force) {
        if (!isRunningPhase(phaseId) && !force) return;
        Font font = mc.font;
        // Category titles + their group colors; rows are {key, description}.
        String[] titles = {"MOVEMENT", "DISGUISE", "ACTIONS"};
        int[] colors = {0xFF2EE0C0, GOLD, 0xFFB98CFF};
        // keys and acts are parallel arrays. Each acts row needs at least as many entries as its
        // keys row, and titles and colors need one entry per group.
        String[][] keys = {
            {"Jump x2", "Sneak"},
            {ChameleonClient.paintKeyLabel(), ChameleonClient.poseKeyLabel()},
            {ChameleonClient.whistleKeyLabel(), ChameleonClient.lockKeyLabel(), ChameleonClient.spectateKeyLabel()},
        };
        String[][] acts = {
            {"Climb wall", "Cling / down"},
            {"Paint skin", "Pose menu"},
            {"Whistle", "Lock spot", "Spectate"},
        };
        int pad = 5, rowH = font.lineHeight + 2;
        int headerH = font.lineHeight + 6, panelW = 122, keyW = 44;

        int totalH = 0;
        // Must mirror the loop below: each panel is headerH + rows * rowH + pad, with 4 px between
        // panels. With a 9 px line height this gives 42 + 42 + 53 + 8 = 145.
        for (String[] k : keys) totalH += headerH + k.length * rowH + pad;
        totalH += (titles.length - 1) * 4;
        // Centred vertically, but never closer than 6 px to the top. On a short screen the stack
        // runs past the bottom instead.
        int left = 6, y = Math.max(6, (g.guiHeight() - totalH) / 2);

        for (int b = 0; b < titles.length; b++) {
            int lines = keys[b].length;
            int panelH = headerH + lines * rowH + pad;
            int color = colors[b];
            g.fill(left, y, left + panelW, y + panelH, HudTheme.panelBg());
            g.outline(left, y, panelW, panelH, PANEL_BORDER);
            g.fill(left, y, left + panelW, y + 1, color);          // top accent
            g.fill(left, y, left + 2, y + panelH, color);          // left rail in group color
            g.text(font, titles[b], left + pad + 2, y + 4, color);
            int ly = y + headerH;
            for (int i = 0; i < lines; i++) {
                g.text(font, keys[b][i], left + pad + 2, ly, color);
                g.text(font, acts[b][i], left + pad + 2 + keyW, ly, 0xFFFFFFFF);
                ly += rowH;
            }
            y += panelH + 4;
        }
    }

    /**
     * Right-aligned leaderboard panel: a small uppercase header and a rank,
     * face, name and points per row, with an accent highlight behind the local
     * player. Shown while a round is running and for a short while after it ends.
     */
    private static void renderLeaderboard(GuiGraphicsExtractor g, Minecraft mc, boolean force) {
        List<GameScorePayload.Entry> entries = GameScoresClient.entries();
        // Keep the leaderboard up for a short while after the round, then drop it.
        long now = System.currentTimeMillis();
        // Visible during a round and for POSTGAME_MS after the last running update. lastActiveMs 0
        // means no round was ever seen.
        boolean show = isRunningPhase(phaseId) || (lastActiveMs != 0L && now - lastActiveMs < POSTGAME_MS);
        if (force && entries.isEmpty()) {
            // Debug preview with no live round: synthesize sample rows.
            entries = List.of(
                    new GameScorePayload.Entry(mc.player.getUUID(), mc.player.getName().getString(), 42),
                    new GameScorePayload.Entry(GameEventPayload.NO_PLAYER, "Seeker", 30),
                    new GameScorePayload.Entry(GameEventPayload.NO_PLAYER, "Hider", 12));
        }
        // Parsed as (!show && !force) || entries.isEmpty(). Debug overrides visibility, and an
        // empty list hides the panel outside debug.
        if (!show && !force || entries.isEmpty()) return;
        Font font = mc.font;
        ClientPacketListener connection = mc.getConnection();
        UUID selfId = mc.player.getUUID();
        int pad = 6, face = 8, rowH = 12;
        int headerH = 15;
        // At most 8 rows are drawn, and the panel height follows the drawn rows, not the list
        // size.
        int rows = Math.min(entries.size(), 8);
        int panelW = 138;
        int panelH = headerH + rows * rowH + pad;
        int right = g.guiWidth() - 6;
        int left = right - panelW;
        int top = Math.max(6, (g.guiHeight() - panelH) / 2);
        g.fill(left, top, right, top + panelH, HudTheme.panelBg());
        g.outline(left, top, panelW, panelH, PANEL_BORDER);
        g.fill(left, top, right, top + 1, HudTheme.accent);
        g.text(font, "LEADERBOARD", left + pad, top + 4, HudTheme.accent);
        int y = top + headerH;
        for (int i = 0; i < rows; i++) {
            GameScorePayload.Entry e = entries.get(i);
            boolean me = e.player().equals(selfId);
            int textY = y + (rowH - font.lineHeight) / 2;
            if (me) g.fill(left + 1, y - 1, right - 1, y + rowH - 2, withAlpha(HudTheme.accent, 0.18f));
            int rankColor = switch (i) { case 0 -> GOLD; case 1 -> SILVER; case 2 -> BRONZE; default -> DIM; };
            String rank = (i + 1) + ".";
            int x = left + pad;
            g.text(font, rank, x, textY, rankColor);
            // The rank column is as wide as "8.", the widest rank with 8 rows, so faces and names
            // line up across rows.
            x += font.width("8.") + 4;
            // No face is drawn for the NO_PLAYER sentinel, without a connection, or for players
            // the connection has no info for. The name then starts right after the rank.
            PlayerInfo info =
                    connection != null && !e.player().equals(GameEventPayload.NO_PLAYER)
                            ? connection.getPlayerInfo(e.player()) : null;
            if (info != null) {
                PlayerFaceExtractor.extractRenderState(
                        g, info.getSkin(), x, y + (rowH - face) / 2, face);
                x += face + 4;
            }
            String pts = String.valueOf(e.points());
            // Points are right-aligned. The name gets the width between its start and 4 px before
            // the points.
            int ptsX = right - pad - font.width(pts);
            String name = trimToWidth(font, e.name(), ptsX - 4 - x);
            g.text(font, name, x, textY, me ? 0xFFFFFFFF : DIM);
            g.text(font, pts, ptsX, textY, me ? 0xFFFFFFFF : HudTheme.accent);
            y += rowH;
        }
    }

    /** Truncates a string with an ellipsis to fit {@code maxW}. */
    private static String trimToWidth(Font font, String s, int maxW) {
        // A zero or negative width yields an empty string.
        if (maxW <= 0) return "";
        if (font.width(s) <= maxW) return s;
        while (!s.isEmpty() && font.width(s + "\u2026") > maxW) s = s.substring(0, s.length() - 1);
        return s + "\u2026";
    }

    /** Top-centered pill: phase title, big mm:ss, hider/seeker counts, timer bar. */
    private static void renderStatusPill(GuiGraphicsExtractor g, Minecraft mc, boolean force) {
        GamePhase phase = GamePhase.byId(phaseId);
        boolean active = phase == GamePhase.HIDING || phase == GamePhase.SEEKING;
        if (!active && !force) return;
        Font font = mc.font;
        boolean hiding = phase == GamePhase.HIDING;
        // Outside HIDING and SEEKING only debug reaches here, using the theme accent and a PREVIEW
        // title.
        int accent = !active ? HudTheme.accent
                : (hiding ? HIDE : SEEK);
        String title = !active ? phase.name() + "  \u2022  PREVIEW"
                : (hiding ? "HIDE  \u2022  BLEND IN" : "SEEK  \u2022  FIND THEM");
        String timer = format(seconds);
        int cx = g.guiWidth() / 2;
        int top = HudTheme.pillTop;
        int pad = HudTheme.pillPad;

        // Vertical anatomy: title, scaled timer, counts row, timer bar.
        int titleY = top + pad;
        int timerY = titleY + font.lineHeight + 2;          // text is scaled 2x below
        // Assumes the timer takes two line heights, matching the default timerScale of 2.0. The
        // width below uses the same factor.
        int countsY = timerY + font.lineHeight * 2 + 3;
        int barY = countsY + font.lineHeight + 4;
        // The bar is 3 px tall, followed by the bottom padding.
        int pillBottom = barY + 3 + pad;

        // Text form of the counts row, used only to size the pill.
        String counts = hiders + "  hiders      " + seekers + "  seekers";
        int contentW = Math.max(Math.max(font.width(title), font.width(timer) * 2), font.width(counts));
        // 14 px margin per side, but never narrower than pillMinWidth.
        int pillW = Math.max(HudTheme.pillMinWidth, contentW + 28);
        int left = cx - pillW / 2;
        int right = cx + pillW / 2;

        g.fill(left, top, right, pillBottom, HudTheme.panelBg());
        g.outline(left, top, pillW, pillBottom - top, PANEL_BORDER);
        g.fill(left, top, right, top + 1, accent);           // role accent strip

        g.centeredText(font, title, cx, titleY, accent);

        // Big timer, scaled up and pulsing red at 10 s or less.
        boolean urgent = seconds <= 10;
        // At 10 s or less the timer alternates white and red every 350 ms.
        int timerColor = urgent && (System.currentTimeMillis() / 350L) % 2L == 0L ? 0xFFFFFFFF
                : urgent ? SEEK : 0xFFFFFFFF;
        var pose = g.pose();
        pose.pushMatrix();
        // Translate first, then scale, so the scaled text stays centred on cx with its top at
        // timerY.
        pose.translate(cx, timerY);
        pose.scale(HudTheme.timerScale, HudTheme.timerScale);
        g.centeredText(font, timer, 0, 0, timerColor);
        pose.popMatrix();

        renderCounts(g, font, cx, countsY);

        // Timer bar: remaining fraction in the phase accent color.
        float frac = Math.max(0f, Math.min(1f, (float) seconds / maxSeconds));
        int barL = left + pad, barR = right - pad;
        g.fill(barL, barY, barR, barY + 3, 0xFF000000);
        int fill = Math.round((barR - barL) * frac);
        g.fill(barL, barY, barL + fill, barY + 3, accent);
    }

    /** Color-coded hider / seeker counts row with a square marker each, centered on cx. */
    private static void renderCounts(GuiGraphicsExtractor g, Font font, int cx, int y) {
        String h = String.valueOf(hiders), s = String.valueOf(seekers);
        int dot = 5;
        // Each group is a 5 px square, a 3 px gap, then the number. The two groups are 16 px apart
        // and centred as one.
        int hW = dot + 3 + font.width(h);
        int sW = dot + 3 + font.width(s);
        int gap = 16, total = hW + gap + sW;
        // dy lifts each square 1 px relative to the text.
        int x = cx - total / 2, ty = y, dy = y - 1;
        g.fill(x, dy, x + dot, dy + dot, HIDE);
        g.text(font, h, x + dot + 3, ty, DIM);
        int x2 = x + hW + gap;
        g.fill(x2, dy, x2 + dot, dy + dot, SEEK);
        g.text(font, s, x2 + dot + 3, ty, DIM);
    }

    /**
     * Top-left role indicator: a panel with a colored side stripe and text
     * reading HIDER / SEEKER / SPECTATING, so the role is unmistakable.
     * Only shown while a round is running.
     */
    private static void renderRoleChip(GuiGraphicsExtractor g, Minecraft mc, boolean force) {
        GamePhase phase = GamePhase.byId(phaseId);
        boolean active = phase == GamePhase.HIDING || phase == GamePhase.SEEKING;
        if (!active && !force) return;
        String role;
        int color;
        // Spectator mode wins over team membership.
        if (mc.player.isSpectator()) {
            role = "SPECTATING"; color = DIM;
        } else {
            PlayerTeam team = mc.player.getTeam();
            String t = team == null ? "" : team.getName();
            // Roles come only from these exact team names. Any other team, or none, hides the chip
            // unless debug is on.
            if ("chameleon_hiders".equals(t)) { role = "HIDER"; color = HIDE; }
            else if ("chameleon_seekers".equals(t)) { role = "SEEKER"; color = SEEK; }
            else if (!force) return;
            else { role = "NO ROLE"; color = DIM; }
        }
        Font font = mc.font;
        int w = font.width(role) + 12, x = 6, y = 6;
        g.fill(x, y, x + w, y + font.lineHeight + 6, HudTheme.panelBg());
        g.outline(x, y, w, font.lineHeight + 6, PANEL_BORDER);
        g.fill(x, y, x + 2, y + font.lineHeight + 6, color); // colored side stripe
        g.text(font, role, x + 6, y + 4, color);
    }

    /** Banner while spectating: who you're watching + the cycle prompt. */
    private static void renderSpectatorBanner(GuiGraphicsExtractor g, Minecraft mc, boolean force) {
        GamePhase phase = GamePhase.byId(phaseId);
        boolean active = phase == GamePhase.HIDING || phase == GamePhase.SEEKING;
        if (!force && !(mc.player.isSpectator() && active)) return;

        Font font = mc.font;
        String watching = null;
        int watchColor = HudTheme.accent;
        Entity cam = mc.getCameraEntity();
        // When the camera is the local player nobody is being watched, and the title falls back to
        // CAUGHT.
        if (cam instanceof Player p && cam != mc.player) {
            watching = p.getName().getString();
            PlayerTeam team = p.getTeam();
            String t = team == null ? "" : team.getName();
            if ("chameleon_hiders".equals(t)) watchColor = HIDE;
            else if ("chameleon_seekers".equals(t)) watchColor = SEEK;
        }

        String title = watching != null ? "WATCHING  " + watching : "CAUGHT: SPECTATING";
        // Reads "1 hider" and uses the plural for every other count, including 0.
        String sub = hiders + " hider" + (hiders == 1 ? "" : "s") + " left   "
                + "\u2022   Press N to cycle";
        int cx = g.guiWidth() / 2;
        int w = Math.max(font.width(title), font.width(sub)) + 16;
        int h = font.lineHeight * 2 + 12;
        // Anchored 6 px above the bottom edge.
        int y = g.guiHeight() - h - 6;

        g.fill(cx - w / 2, y, cx + w / 2, y + h, HudTheme.panelBg());
        g.outline(cx - w / 2, y, w, h, PANEL_BORDER);
        g.fill(cx - w / 2, y, cx - w / 2 + 2, y + h, watchColor);
        g.centeredText(font, title, cx, y + 4, watchColor);
        g.centeredText(font, sub, cx, y + 4 + font.lineHeight + 3, DIM);
    }

    /** Big pre-round countdown ("GET READY") centered on screen while the round is starting. */
    private static void renderCountdown(GuiGraphicsExtractor g, Minecraft mc, boolean force) {
        boolean starting = phaseId == GamePhase.STARTING.ordinal();
        if (!starting && !force) return;
        Font font = mc.font;
        // Never shows 0. A starting phase with 0 seconds still reads 1, and the debug preview
        // shows 3.
        int n = starting ? Math.max(1, seconds) : 3;
        int cx = g.guiWidth() / 2;
        // Upper third of the screen, with GET READY 14 px above the number.
        int cy = g.guiHeight() / 3;
        g.centeredText(font, "GET READY", cx, cy - 14, HudTheme.accent);
        var pose = g.pose();
        pose.pushMatrix();
        pose.translate(cx, cy);
        pose.scale(HudTheme.countdownScale, HudTheme.countdownScale);
        g.centeredText(font, String.valueOf(n), 0, 0, 0xFFFFFFFF);
        pose.popMatrix();
    }

    /** Top-left action feed toasts. */
    private static void renderFeed(GuiGraphicsExtractor g, Minecraft mc, boolean force) {
        List<GameEvents.Entry> entries = GameEvents.active();
        if (entries.isEmpty()) {
            if (!force) return;
            // Debug preview: one sample entry carrying the local player's skin.
            entries = List.of(new GameEvents.Entry(
                    mc.player.getUUID(), "Sample feed entry", System.currentTimeMillis() + 1000L));
        }
        Font font = mc.font;
        ClientPacketListener connection = mc.getConnection();
        long now = System.currentTimeMillis();
        // Top-left, below the role chip.
        int x = 6, y = 28;
        int head = 16;                 // player head size
        int rowH = head + 4;

        for (GameEvents.Entry e : entries) {
            // Full opacity until 600 ms before expireAt, then linear down to 0. For example, 300
            // ms left gives 0.5.
            float alpha = Math.max(0f, Math.min(1f,
                    (e.expireAt() - now) / 600f));
            PlayerInfo info =
                    connection != null && !e.player().equals(GameEventPayload.NO_PLAYER)
                            ? connection.getPlayerInfo(e.player()) : null;
            int textX = x + 6;
            // 6 px padding on each side, plus the head and a 4 px gap when a face is drawn.
            int width = 6 + (info != null ? head + 4 : 0) + font.width(e.message()) + 6;
            g.fill(x, y, x + width, y + head + 2, withAlpha(HudTheme.panelBg(), alpha));
            g.fill(x, y, x + 2, y + head + 2, withAlpha(HudTheme.accent, alpha));
            if (info != null) {
                // PlayerFaceExtractor has no alpha parameter; the fade is carried by
                // the surrounding panel fills and the text alpha below.
                PlayerFaceExtractor.extractRenderState(
                        g, info.getSkin(), x + 6, y + 1, head);
                textX = x + 6 + head + 4;
            }
            // Centres the text vertically against the head.
            g.text(font, e.message(), textX, y + (head - font.lineHeight) / 2 + 1,
                    withAlpha(0xFFFFFFFF, alpha));
            y += rowH;
        }
    }

    /**
     * Full-screen black fade that ramps down from screen-filling to nothing over
     * {@link HudTheme#fadeMs} after a {@link #playFade()} trigger. Drawn with an
     * ease-out curve so it opens at full black and decelerates into a smooth,
     * visible fade. Renders nothing once idle.
     */
    private static void renderFade(GuiGraphicsExtractor g) {
        // fadeStartMs 0 means idle.
        if (fadeStartMs == 0L) return;
        long elapsed = System.currentTimeMillis() - fadeStartMs;
        // Resets to idle once the fade is done, so later frames return at once.
        if (elapsed >= HudTheme.fadeMs) { fadeStartMs = 0L; return; }
        float t = (float) elapsed / HudTheme.fadeMs;
        // (1 - t)^2 eases out. For example, t = 0.5 gives 0.25, which is alpha 63.
        float eased = (1f - t) * (1f - t);
        int alpha = (int) (eased * 255f) & 0xFF;
        // RGB is 0, so this is black with the computed alpha.
        g.fill(0, 0, g.guiWidth(), g.guiHeight(), alpha << 24);
    }

    /** Blends a color's existing alpha with a fade factor (0..1). */
    private static int withAlpha(int argb, float factor) {
        // Scales the colour's own alpha, with the factor clamped to 0..1. For example, alpha 230
        // at 0.5 gives 115.
        int a = (int) (((argb >>> 24) & 0xFF) * Math.max(0f, Math.min(1f, factor)));
        return (a << 24) | (argb & 0x00FFFFFF);
    }

    private static String format(int totalSeconds) {
        // For example, 125 s gives "2:05". Minutes are not capped at 59.
        int m = totalSeconds / 60, s = totalSeconds % 60;
        return String.format("%d:%02d", m, s);
    }
}
