/*
 * Shows the saved spawns of one type in a centred panel and sends server actions that edit them.
 * The list comes from `GameSpawnsClient.hide()` or `seeker()`, and at most 9 rows show at a time.
 * Each row has a label and TP and Remove buttons that send the spawn's index. Add, Clear all and
 * Back sit below the list. `buildWidgets` works out the panel layout fields that
 * `extractRenderState` later draws from, so drawing relies on a build having run first. A listener
 * registered in `init` and removed in `removed` rebuilds the widgets whenever the client spawn
 * lists change, and scrolling rebuilds them too.
 */
package dev.torvino.chameleon.client.game;

import dev.torvino.chameleon.game.GameSettings;
import dev.torvino.chameleon.game.net.GameControlPayload;

import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Per-type (hider OR seeker) spawn-list manager. Each listed spawn has a "TP" and a "Remove" button;
 * below the list, "Add at my location" saves where you stand, "Clear all" removes every spawn of this type.
 */
public class SpawnEditorScreen extends Screen {

    /**
     * Picks which client list is read, which action ids are sent, and the title text.
     */
    public enum Type {
        HIDER, SEEKER
    }

    /**
     * Screen restored by the Back button.
     */
    private final Screen parent;
    private final Type type;
    /**
     * Set by `buildWidgets` and read by `extractRenderState` to draw the panel behind the widgets.
     */
    private int panelX, panelY, panelH;
    private static final int PANEL_W = 260;
    private static final int PAD = 10;
    private static final int ROW_H = 20;       // compact rows
    /**
     * `shown` is the number of rows actually built; 0 makes `extractRenderState` draw the
     * empty-list message instead.
     */
    private int innerX, innerW, listTop, shown;
    private static final int VISIBLE = 9;      // show at most 9 saved spawns, scroll the rest
    private static final int ROW_GAP = 3;      // vertical space between spawn rows
    /**
     * Index of the first visible spawn, kept in the range 0 to (total minus `VISIBLE`).
     */
    private int scroll;

    /**
     * Kept in a field so the same `Runnable` instance given to `addListener` can later be passed
     * to `removeListener`.
     */
    private final Runnable refresh = () -> rebuildWidgets();

    public SpawnEditorScreen(Screen parent, Type type) {
        super(Component.literal(type == Type.HIDER ? "Hide Spawns" : "Seeker Spawns"));
        this.parent = parent;
        this.type = type;
    }

    @Override
    protected void init() {
        GameSpawnsClient.addListener(refresh);
        buildWidgets();
    }

    @Override
    public void removed() {
        GameSpawnsClient.removeListener(refresh);
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double sx, double sy) {
        // With 12 spawns, `maxScroll` is 3. A positive `sy` lowers `scroll` by one row per event,
        // whatever its size. When the list fits, the event goes to `super`.
        int total = (type == Type.HIDER ? GameSpawnsClient.hide() : GameSpawnsClient.seeker()).size();
        int maxScroll = Math.max(0, total - VISIBLE);
        if (maxScroll > 0 && sy != 0) {
            scroll = Math.max(0, Math.min(scroll - (int) Math.signum(sy), maxScroll));
            rebuildWidgets();
            return true;
        }
        return super.mouseScrolled(mx, my, sx, sy);
    }

    private void buildWidgets() {
        innerW = PANEL_W - PAD * 2;
        panelX = (this.width - PANEL_W) / 2;
        innerX = panelX + PAD;

        List<GameSpawnsClient.SpotInfo> spawns = type == Type.HIDER
                ? GameSpawnsClient.hide() : GameSpawnsClient.seeker();
        int maxScroll = Math.max(0, spawns.size() - VISIBLE);
        // Re-clamped on every build because the list may have shrunk since the last scroll, which
        // keeps `scroll + i` inside the list.
        scroll = Math.max(0, Math.min(scroll, maxScroll));
        shown = Math.min(spawns.size(), VISIBLE);
        // Space for at least one row is reserved, so an empty list still leaves room for its
        // message. Nine rows give 9*20 + 8*3 = 204; zero rows give 20.
        int rowsH = Math.max(shown, 1) * ROW_H + (Math.max(shown, 1) - 1) * ROW_GAP;
        // Two buttons each followed by a 26-pixel step, then the last 20-pixel button.
        int buttonsH = 26 + 26 + 20;
        // Padding, a 20-pixel title band, the rows, padding, the buttons and padding. With nine
        // rows: 10+20+204+10+72+10 = 326.
        panelH = PAD + 20 + rowsH + PAD + buttonsH + PAD;
        // Centred vertically, but never closer than 6 pixels to the top of the screen.
        panelY = Math.max(6, (this.height - panelH) / 2);
        listTop = panelY + PAD + 12 + 8;

        int actW = 56;
        // 240 - 56 - 6 = 178 pixels for the label, leaving 56 for the two action buttons after a
        // 6-pixel gap.
        int nameW = innerW - actW - 6;
        // Server action ids for this list's type
        int tpAction = type == Type.HIDER ? GameControlPayload.TELEPORT_HIDE_SPAWN : GameControlPayload.TELEPORT_SEEKER_SPAWN;
        int removeAction = type == Type.HIDER ? GameControlPayload.REMOVE_HIDE_SPAWN : GameControlPayload.REMOVE_SEEKER_SPAWN;

        for (int i = 0; i < shown; i++) {
            // Absolute position in the full list. The lambdas capture it, so TP and Remove send
            // the index of that exact spawn, not its visible row.
            int idx = scroll + i;
            GameSpawnsClient.SpotInfo spot = spawns.get(idx);
            int y = listTop + i * (ROW_H + ROW_GAP);
            // The click handler does nothing; this button only shows the spawn's label.
            addRenderableWidget(Button.builder(Component.literal(spot.shortLabel()), b -> { })
                    .bounds(innerX, y, nameW, ROW_H).build());
            int bx = innerX + nameW + 6;
            // TP is 26 wide (56/2 - 2), and Remove starts 28 pixels later, leaving a 2-pixel gap.
            addRenderableWidget(Button.builder(Component.literal("TP"),
                    b -> ClientPlayNetworking.send(GameControlPayload.forPlayer(tpAction, GameControlPayload.NIL, idx)))
                    .bounds(bx, y, actW / 2 - 2, ROW_H).build());
            addRenderableWidget(Button.builder(Component.literal("Remove"),
                    b -> ClientPlayNetworking.send(GameControlPayload.forPlayer(removeAction, GameControlPayload.NIL, idx)))
                    .bounds(bx + actW / 2, y, actW / 2, ROW_H).build());
        }

        // The first action button starts one padding below the reserved row area.
        int y = listTop + rowsH + PAD;
        // Sends no index; the payload carries `GameSettings.DEFAULT` with the add action for this
        // type.
        addRenderableWidget(Button.builder(Component.literal("Add at my location"), b ->
                ClientPlayNetworking.send(GameControlPayload.of(
                        type == Type.HIDER ? GameControlPayload.ADD_HIDE_SPAWN : GameControlPayload.ADD_SEEKER_SPAWN,
                        GameSettings.DEFAULT)))
                .bounds(innerX, y, innerW, 20).build());
        y += 26;
        addRenderableWidget(Button.builder(Component.literal("Clear all"), b ->
                ClientPlayNetworking.send(GameControlPayload.of(
                        type == Type.HIDER ? GameControlPayload.CLEAR_HIDE_SPAWNS : GameControlPayload.CLEAR_SEEKER_SPAWNS,
                        GameSettings.DEFAULT)))
                .bounds(innerX, y, innerW, 20).build());
        y += 26;
        addRenderableWidget(Button.builder(Component.literal("Back"), b -> this.minecraft.setScreen(parent))
                .bounds(innerX, y, innerW, 20).build());
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the game running while this screen is open in single player.
        return false;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        // The panel is filled before `super` draws the widgets, so the buttons appear on top of
        // it.
        g.fill(panelX, panelY, panelX + PANEL_W, panelY + panelH, 0xE6121619);
        g.outline(panelX, panelY, PANEL_W, panelH, 0xFF3A4048);
        if (this.font != null) {
            String ttl = this.title.getString().toUpperCase();
            g.text(this.font, ttl, (this.width - this.font.width(ttl)) / 2, panelY + PAD, 0xFF2EE0C0);
            // The message is centred in the slot the first row would take.
            if (shown == 0) {
                String e = "No spawns yet: add one below.";
                g.text(this.font, e, (this.width - this.font.width(e)) / 2,
                        listTop + (ROW_H - this.font.lineHeight) / 2, 0xFF8A949A);
            }
        }
        super.extractRenderState(g, mouseX, mouseY, partialTick);
    }
}
