package dev.torvino.chameleon.client.game;

import dev.torvino.chameleon.poll.PollOption;
import dev.torvino.chameleon.text.MiniMessage;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

/**
 * Screen showing the live poll: one card per filled option ({@code [icon] <text> <tally>}) with a
 * <em>description under the text</em> and a <em>hover tooltip</em> (rendered via the graphics extractor's
 * native {@code setTooltipForNextFrame}). Clicking a card votes for that option.
 */
public class PollScreen extends Screen {
    private static final int PANEL_W = 340, PAD = 12, CARD_H = 58, CARD_GAP = 5, DESC_LINES = 3,
            MEDIA_W = 56, MEDIA_H = 32;

    private static final int PANEL_BG = 0xF00E1216, PANEL_BORDER = 0xFF3A4048, ACCENT = 0xFF2EE0C0,
            TEXT = 0xFFFFFFFF, DIM = 0xFF8A9298, CARD = 0xFF20262B, CARD_HOVER = 0xFF2C343A, CARD_BORDER = 0xFF454D54,
            BAR_BG = 0x50000000;

    /** The filled option slots (1-indexed), in display order; blank options are left out. */
    private List<Integer> slots = List.of();

    private int panelX, panelY, panelH, innerX, innerW, cardsTop, closeY;

    public PollScreen() {
        super(Component.literal("Poll"));
    }

    /**
     * Display position and slot number diverge once blanks are skipped. With options [A, blank, C]
     * the result is [1, 3], and card d votes for slots.get(d).
     */
    private static List<Integer> filledSlots() {
        List<Integer> out = new ArrayList<>();
        List<PollOption> opts = PollClient.options();
        for (int i = 0; i < opts.size(); i++) if (!opts.get(i).isBlank()) out.add(i + 1);
        return out;
    }

    @Override
    protected void init() {
        // Taken from PollClient when init runs; a snapshot that fills or blanks different options
        // lays the screen out again before the next frame (see extractRenderState).
        slots = filledSlots();
        innerW = PANEL_W - PAD * 2;

        // Title line and count line, plus 8px for the rule and spacing.
        int headerH = font.lineHeight * 2 + 8;                      // title + count, then a rule
        // With no options, 24px holds the "no poll" message. Three cards take 3·58 + 2·5 = 184px.
        int cardsH = slots.isEmpty() ? 24 : slots.size() * CARD_H + (slots.size() - 1) * CARD_GAP;
        int footerH = font.lineHeight + 6 + 20;                     // hint + "Close" button
        // 8px separates the last card from the hint and Close button.
        panelH = PAD + headerH + cardsH + 8 + footerH + PAD;

        panelX = (width - PANEL_W) / 2;
        panelY = Math.max(6, (height - panelH) / 2);
        innerX = panelX + PAD;
        cardsTop = panelY + PAD + headerH;

        closeY = panelY + panelH - PAD - 20;
        addRenderableWidget(Button.builder(Component.literal("Close"), b -> onClose())
                .bounds(panelX + (PANEL_W - 120) / 2, closeY, 120, 20).build());
    }

    /** Top y of the {@code d}-th (0-indexed, display order) option card. */
    private int cardY(int d) {
        return cardsTop + d * (CARD_H + CARD_GAP);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partial) {
        if (!filledSlots().equals(slots)) rebuildWidgets();
        g.fill(panelX, panelY, panelX + PANEL_W, panelY + panelH, PANEL_BG);
        g.outline(panelX, panelY, PANEL_W, panelH, PANEL_BORDER);
        g.fill(panelX, panelY, panelX + PANEL_W, panelY + 1, ACCENT);   // top accent

        // Without a font, only the panel and widgets are drawn.
        if (font == null) { super.extractRenderState(g, mouseX, mouseY, partial); return; }

        // ── Header: formatted title (via MiniMessage) + vote count.
        Component title = MiniMessage.parseAll(PollClient.title().isBlank() ? "Poll" : PollClient.title());
        g.text(font, title, innerX, panelY + PAD, ACCENT);

        int total = PollClient.totalVotes();
        String countStr = total + (total == 1 ? " vote" : " votes");
        g.text(font, countStr, panelX + PANEL_W - PAD - font.width(countStr), panelY + PAD, DIM);

        int ruleY = panelY + PAD + font.lineHeight + 3;
        g.fill(innerX, ruleY, panelX + PANEL_W - PAD, ruleY + 1, PANEL_BORDER);

        if (slots.isEmpty()) {
            String none = "No poll is running right now.";
            g.text(font, none, panelX + (PANEL_W - font.width(none)) / 2, cardsTop + 6, DIM);
            super.extractRenderState(g, mouseX, mouseY, partial);  // still draw the Close button
            return;
        }

        int myVote = PollClient.myVote();
        for (int d = 0; d < slots.size(); d++) {
            int slot = slots.get(d);
            PollOption opt = PollClient.options().get(slot - 1);
            drawCard(g, d, slot, opt, myVote == slot, total, mouseX, mouseY);
        }

        String hint = myVote == 0 ? "Click an option to vote." : "Click another option to change your vote.";
        g.text(font, hint, innerX, closeY - font.lineHeight - 4, DIM);

        super.extractRenderState(g, mouseX, mouseY, partial);
    }

    /**
     * One option: [icon][text + description] … [count / %], with a vote bar along the bottom, a ✔ if it's yours, and a
     * hover tooltip carrying the full hover text (falling back to the description).
     */
    private void drawCard(GuiGraphicsExtractor g, int d, int slot, PollOption opt,
            boolean voted, int total, int mouseX, int mouseY) {
        int y = cardY(d);
        // Half-open bounds identical to mouseClicked, so the highlighted card is always the one a
        // click votes for.
        boolean hover = mouseX >= innerX && mouseX < innerX + innerW && mouseY >= y && mouseY < y + CARD_H;

        g.fill(innerX, y, innerX + innerW, y + CARD_H, hover ? CARD_HOVER : CARD);
        g.outline(innerX, y, innerW, CARD_H, voted ? ACCENT : CARD_BORDER);

        // Icon — prefer a cached poll image for the icon key, else an item resolved from the icon as a registry id.
        // Both centred in a shared box.
        int mediaX = innerX + 8, mediaY = y + (CARD_H - MEDIA_H) / 2;
        // A cached image wins over an item. The 16px item is centred in the 56×32 box, at offsets
        // 20 and 8.
        if (!PollImageCache.draw(g, opt.icon(), mediaX, mediaY, MEDIA_W, MEDIA_H)) {
            ItemStack stack = iconStack(opt.icon());
            if (!stack.isEmpty()) g.item(stack, mediaX + (MEDIA_W - 16) / 2, mediaY + (MEDIA_H - 16) / 2);
        }

        // Text column: label on top line, description beneath it (wrapped, clipped to DESC_LINES).
        int textX = innerX + 8 + MEDIA_W + 8;
        int countW = 46;                                              // right column: count + percent
        // With innerW = 316 the text starts 72px in and is 316 − 12 − 46 − 72 = 186px wide, which
        // is also the description's wrap width.
        int textW = innerX + innerW - PAD - countW - textX;
        // The fallback label uses the 1-indexed slot, matching the number the vote sends.
        String label = opt.text().isBlank() ? "Option " + slot : opt.text();
        MutableComponent labelText = (voted ? Component.literal("✔ ") : Component.literal(""))
                .append(MiniMessage.parseAll(label));
        g.text(font, labelText, textX, y + 4, voted ? ACCENT : TEXT);

        if (!opt.description().isBlank()) {
            int ly = y + 4 + font.lineHeight + 2;
            List<FormattedText> lines = font.getSplitter().splitLines(MiniMessage.parseAll(opt.description()), textW, Style.EMPTY);
            for (int i = 0; i < Math.min(lines.size(), DESC_LINES); i++) {
                g.text(font, Language.getInstance().getVisualOrder(lines.get(i)), textX, ly, DIM);
                ly += font.lineHeight + 1;
            }
        }

        // Right column: tally count (top) + percent share (below).
        int votes = PollClient.tally(slot - 1);
        String vc = String.valueOf(votes);
        g.text(font, vc, innerX + innerW - PAD - font.width(vc), y + 4, TEXT);
        // Each percent is rounded on its own, so the shown percentages need not add up to 100
        // (three 1-vote options give 33% each).
        int pct = total == 0 ? 0 : Math.round(votes * 100f / total);
        String pctStr = pct + "%";
        g.text(font, pctStr, innerX + innerW - PAD - font.width(pctStr), y + 4 + font.lineHeight + 2, DIM);

        // Vote bar along the bottom edge.
        int barY = y + CARD_H - 5, barX = innerX + 6, barW = innerW - 12;
        g.fill(barX, barY, barX + barW, barY + 2, BAR_BG);
        // Integer bar width: barW 304, 1 of 3 votes gives round(101.33) = 101px. A total of zero
        // draws only the background.
        int fill = total == 0 ? 0 : Math.round((float) (barW * votes) / total);
        if (fill > 0) g.fill(barX, barY, barX + fill, barY + 2, voted ? ACCENT : 0xFF1E9E8C);

        // Hover tooltip: the option's hover text, falling back to the description, wrapped at 220px and drawn via the
        // graphics extractor's native tooltip system.
        if (hover) {
            String tip = opt.hoverOrDescription();
            if (!tip.isBlank()) {
                List<FormattedText> full = font.getSplitter().splitLines(MiniMessage.parseAll(tip), 220, Style.EMPTY);
                g.setTooltipForNextFrame(font, Language.getInstance().getVisualOrder(full), mouseX, mouseY);
            }
        }
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Only the left button votes. Clicking your current choice sends the vote again.
        if (event.button() == 0) {
            double mx = event.x(), my = event.y();
            for (int d = 0; d < slots.size(); d++) {
                int y = cardY(d);
                if (mx >= innerX && mx < innerX + innerW && my >= y && my < y + CARD_H) {
                    // Sends the slot number, not the display index d.
                    PollClient.vote(slots.get(d));
                    return true;
                }
            }
        }
        return super.mouseClicked(event, doubleClick);
    }

    /**
     * Blank or unparsable icons give an empty stack, which drawCard skips.
     */
    private static ItemStack iconStack(String icon) {
        if (icon == null || icon.isBlank()) return ItemStack.EMPTY;
        Identifier id = Identifier.tryParse(icon);
        if (id == null) return ItemStack.EMPTY;
        return new ItemStack(BuiltInRegistries.ITEM.getValue(id));
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
