/*
 * Lays out a centered panel where the user enters a username or picks a PNG, passes the request to
 * SkinFetcher, and reports the outcome as a colored status line. init computes all panel geometry
 * and records the Y positions that extractRenderState later uses for the title, field label and
 * status text, so drawing relies on init having run first. Both fetch paths share apply for
 * success and a red status callback for errors, and apply pushes the returned pixel array into
 * PaintMode.loadCanvas. Back reopens the paint overlay for the parent screen.
 */
package dev.torvino.chameleon.client.paint;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Paint sub-screen for fetching a skin by Minecraft username or local PNG. */
public class SkinLibraryScreen extends Screen {

    private static final int PANEL_W = 240;
    private static final int PAD = 12;
    private static final int ROW = 20;
    private static final int GAP = 6;

    private static final int PANEL_BG = 0xE6121619;
    private static final int PANEL_BORDER = 0xFF3A4048;
    private static final int ACCENT = 0xFF2EE0C0;
    private static final int LABEL = 0xFFB7C0C6;

    private final Screen parent;
    private EditBox usernameBox;
    private String status = "";
    private int statusColor = LABEL;

    // Geometry computed in init()
    private int panelX;
    private int panelY;
    private int panelH;
    private int innerX;
    private int innerW;
    private int titleY;
    private int fieldLabelY;
    private int statusY;

    public SkinLibraryScreen(Screen parent) {
        super(Component.literal("Skin Library"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        innerW = PANEL_W - 2 * PAD;
        panelX = (this.width - PANEL_W) / 2;
        innerX = panelX + PAD;
        // The height sums each row in the same order the widgets are placed below, so adding or
        // resizing a row means changing both places; with the current constants it is 32 + 10 + 26
        // + 26 + 32 + 18 + 32 = 176.
        panelH = PAD + ROW            // title
                + 10                  // field label row
                + ROW + GAP           // username EditBox
                + ROW + GAP           // button: Load by Username
                + ROW + 2 * GAP       // button: Upload PNG
                + 18                  // status text row
                + ROW + PAD;          // back button
        // Keeps the top edge at least 6 pixels down on short windows; for a height of 150, (150 -
        // 176) / 2 = -13, which is raised to 6.
        panelY = Math.max(6, (this.height - panelH) / 2);

        int y = panelY + PAD;
        titleY = y;
        y += ROW;
        fieldLabelY = y;
        y += 10;

        // Username input
        usernameBox = new EditBox(this.font, innerX, y, innerW, ROW, Component.literal("Username"));
        // Limits input to 16 characters, the Minecraft username length limit.
        usernameBox.setMaxLength(16);
        usernameBox.setHint(Component.literal("e.g. Notch"));
        this.addRenderableWidget(usernameBox);
        this.setInitialFocus(usernameBox);
        y += ROW + GAP;

        // Load by Username button
        this.addRenderableWidget(
                Button.builder(Component.literal("Load by Username"), b -> loadByUsername())
                        .bounds(innerX, y, innerW, ROW).build());
        y += ROW + GAP;

        // Upload PNG button
        this.addRenderableWidget(Button.builder(Component.literal("Upload PNG…"), b -> {
            // The status is set before calling fromFile, so a later success or error message from
            // the callbacks replaces it.
            status("Choose a file…", LABEL);
            SkinFetcher.fromFile(this::apply, msg -> status(msg, 0xFFE5533D));
        }).bounds(innerX, y, innerW, ROW).build());
        y += ROW + 2 * GAP;

        // Status text (rendered in extractRenderState, but we record its Y here)
        statusY = y;
        y += 18;

        // Back button (bottom of panel)
        this.addRenderableWidget(
                Button.builder(Component.literal("Back"), b -> PaintMode.openOverlay(this.parent))
                        .bounds(innerX, panelY + panelH - PAD - ROW, innerW, ROW).build());
    }

    private void loadByUsername() {
        // The text is sent exactly as typed; the result comes back through apply on success or the
        // red status callback on failure.
        String name = usernameBox.getValue();
        status("Fetching " + name + "…", LABEL);
        SkinFetcher.fromUsername(
                name,
                this::apply,
                msg -> status(msg, 0xFFE5533D));
    }

    private void apply(int[] canvas) {
        PaintMode.loadCanvas(canvas);
        status("Skin applied!", 0xFF4CC76E);
    }

    /**
     * Only stores the text and color; they appear on the next extractRenderState, and an empty
     * text hides the line.
     */
    private void status(String text, int color) {
        this.status = text;
        this.statusColor = color;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        // The panel is filled before super draws the widgets, so the buttons and box appear on top
        // of the background.
        g.fill(panelX, panelY, panelX + PANEL_W, panelY + panelH, PANEL_BG);
        g.outline(panelX, panelY, PANEL_W, panelH, PANEL_BORDER);

        if (this.font != null) {
            String title = "SKIN LIBRARY";
            // Centering on the screen width matches the panel's center, since panelX centers the
            // panel the same way.
            g.text(this.font, title, (this.width - this.font.width(title)) / 2, titleY, ACCENT);
            g.text(this.font, "MINECRAFT USERNAME", innerX, fieldLabelY, LABEL);
            if (!status.isEmpty()) {
                g.text(this.font, status, innerX, statusY, statusColor);
            }
        }

        super.extractRenderState(g, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false lets the game keep running while this screen is open.
        return false;
    }
}
