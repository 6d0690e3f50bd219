package dev.torvino.chameleon.client.game;

import dev.torvino.chameleon.game.GameRole;
import dev.torvino.chameleon.game.net.GameControlPayload;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/**
 * The operator screen for player roles: a flat, scrollable list of everyone currently online, each with a cycling
 * <em>Role</em> button (Auto / Hider / Seeker) and a <em>Reset Skin</em> button. Role changes are sent immediately and
 * the button label updates right away. Styled like the other in-game panels (framed, dim backdrop, accent header).
 */
public class PlayerRosterScreen extends Screen {
    /**
     * Rows are 18px buttons with a 3px gap, so each listed player takes 21px; at most 9 rows are
     * on screen at once.
     */
    private static final int PANEL_W = 280, PAD = 10, ROW_H = 18, ROW_GAP = 3, VISIBLE = 9;

    private static final int PANEL_BG = 0xE6121619, PANEL_BORDER = 0xFF3A4048, ACCENT = 0xFF2EE0C0, TEXT = 0xFFFFFFFF;

    // Roles chosen on this client, by player; players without an entry are AUTO.
    private static final Map<UUID, GameRole> ROLES = new HashMap<>();

    private final Screen parent;
    private final List<Row> rows = new ArrayList<>();
    private int scroll;

    private int panelX, panelY, panelH, innerX, innerW, listTop, shown, titleY;

    /**
     * A roster row: just the online player's identity and display name. The role is read live from
     * {@link #ROLES} (via {@link #role}), never stored here, so it can't go stale.
     */
    private record Row(UUID id, String name) {}

    public PlayerRosterScreen(Screen parent) {
        super(Component.literal("Players & Roles"));
        this.parent = parent;
    }

    // ── lifecycle ────────────────────────────────────────────────────────────────────────────────

    @Override
    protected void init() {
        rows.clear();
        if (minecraft != null && minecraft.getConnection() != null) {
            for (PlayerInfo info : minecraft.getConnection().getOnlinePlayers()) {
                rows.add(new Row(info.getProfile().id(), info.getProfile().name()));
            }
            // Sorted case-insensitively, so each scroll offset maps to the same players across
            // rebuilds.
            rows.sort(Comparator.comparing(r -> r.name().toLowerCase()));
        }
        // The scroll offset outlives rebuilds, but the roster is read again on every init and may
        // shrink. For example, with 12 rows the max is 3; if the roster drops to 10, a scroll of 3
        // clamps to 1, so rows.get(scroll + row) stays in range.
        int maxScroll = Math.max(0, rows.size() - VISIBLE);
        scroll = Math.max(0, Math.min(scroll, maxScroll));

        shown = Math.min(rows.size(), VISIBLE);
        innerW = PANEL_W - PAD * 2;
        panelX = (width - PANEL_W) / 2;
        innerX = panelX + PAD;
        // Padding, 18px title, rows (at least one, so the empty message has room), 6px gap, 20px
        // Back button, padding. For 9 rows: 10 + 18 + 189 + 6 + 20 + 10 = 253.
        panelH = PAD + 18 + Math.max(1, shown) * (ROW_H + ROW_GAP) + 6 + 20 + PAD;
        // Never above y=6, even when the panel is taller than the window.
        panelY = Math.max(6, (height - panelH) / 2);

        int y = panelY + PAD;
        titleY = y; y += 18;
        listTop = y;

        int resetW = 76, roleW = 64;
        int resetX = innerX + innerW - resetW;
        int roleX  = resetX - 4 - roleW;
        for (int row = 0; row < shown; row++) {
            int idx = scroll + row;
            Row r = rows.get(idx);
            int ry = listTop + row * (ROW_H + ROW_GAP);

            // Cycles this player's role to the next one, updates the label right away and sends the new role
            // (action 4) to the server.
            addRenderableWidget(Button.builder(roleLabel(r.id()), b -> {
                // next() starts from role(), so a player with no entry cycles on from AUTO.
                GameRole nextRole = role(r.id()).next();
                ROLES.put(r.id(), nextRole);
                b.setMessage(roleLabel(r.id()));
                // The role goes out as its ordinal, so the receiver depends on GameRole's
                // declaration order.
                ClientPlayNetworking.send(GameControlPayload.forPlayer(GameControlPayload.SET_ROLE, r.id(), nextRole.ordinal()));
            }).bounds(roleX, ry, roleW, 18).build());

            // Action 5 resets the player's skin.
            addRenderableWidget(Button.builder(Component.literal("Reset Skin"),
                    b -> ClientPlayNetworking.send(GameControlPayload.forPlayer(GameControlPayload.RESET_SKIN, r.id(), 0)))
                    .bounds(resetX, ry, resetW, 18).build());
        }

        addRenderableWidget(Button.builder(Component.literal("Back"), b -> minecraft.setScreen(parent))
                .bounds(innerX, panelY + panelH - PAD - 20, innerW, 20).build());
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double sx, double sy) {
        int maxScroll = Math.max(0, rows.size() - VISIBLE);
        if (maxScroll > 0 && sy != 0) {
            // Moves one row per wheel event whatever the delta; a positive sy scrolls toward the
            // top. rebuildWidgets re-runs init, which re-reads the roster and recreates the
            // buttons for the new window.
            scroll = Math.max(0, Math.min(scroll - (int) Math.signum(sy), maxScroll));
            rebuildWidgets();
            return true;
        }
        return super.mouseScrolled(mx, my, sx, sy);
    }

    // ── role helpers ──────────────────────────────────────────────────────────────────────────────────

    /** The {@link GameRole} a player is set to (from {@link #ROLES}), or {@code AUTO} if none. */
    private static GameRole role(UUID id) {
        return ROLES.getOrDefault(id, GameRole.AUTO);
    }

    private static Component roleLabel(UUID id) {
        return switch (role(id)) {
            case HIDER  -> Component.literal("Hider");
            case SEEKER -> Component.literal("Seeker");
            default     -> Component.literal("Auto");
        };
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partial) {
        g.fill(panelX, panelY, panelX + PANEL_W, panelY + panelH, PANEL_BG);
        g.outline(panelX, panelY, PANEL_W, panelH, PANEL_BORDER);
        if (this.font != null) {
            String t = "PLAYERS & ROLES  (" + rows.size() + ")";
            g.text(this.font, t, (width - this.font.width(t)) / 2, titleY, ACCENT);

            for (int row = 0; row < shown; row++) {
                int idx = scroll + row;
                int ry = listTop + row * (ROW_H + ROW_GAP);
                g.text(this.font, rows.get(idx).name(), innerX, ry + (ROW_H - this.font.lineHeight) / 2 + 1, TEXT);
            }
            if (rows.isEmpty()) {
                g.text(this.font, "No players online.", innerX, listTop, TEXT);
            }
            int maxScroll = Math.max(0, rows.size() - VISIBLE);
            if (maxScroll > 0) {
                // The range is 1-based and inclusive: scroll 3, shown 9, 12 rows gives "4–12 of
                // 12".
                String more = "scroll  " + (scroll + 1) + "–" + (scroll + shown) + " of " + rows.size();
                g.text(this.font, more, innerX, panelY + panelH - PAD - 20 - this.font.lineHeight - 2, 0xFF8A949A);
            }
        }
        super.extractRenderState(g, mouseX, mouseY, partial);
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the game running in singleplayer while the screen is open.
        return false;
    }
}
