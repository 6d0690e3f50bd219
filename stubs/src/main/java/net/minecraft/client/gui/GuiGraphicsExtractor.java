// Stand-in for Minecraft's GuiGraphicsExtractor (not the real class): draws nothing, records the text asked
// for (in order, with where it starts on screen) and the tooltip set for the frame, so a host can print
// what a screen or the HUD shows.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

public class GuiGraphicsExtractor {
	private final int guiWidth, guiHeight;
	private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
	private final List<String> drawn = new ArrayList<>();
	private final List<Vector2f> drawnAt = new ArrayList<>();
	private List<String> tooltip = List.of();

	public GuiGraphicsExtractor(int guiWidth, int guiHeight) {
		this.guiWidth = guiWidth;
		this.guiHeight = guiHeight;
	}

	public int guiWidth() { return guiWidth; }

	public int guiHeight() { return guiHeight; }

	public Matrix3x2fStack pose() { return pose; }

	/** Every text drawn so far, in order (tooltips are kept apart: {@link #tooltip()}). */
	public List<String> drawnText() { return drawn; }

	/** Where each text of {@link #drawnText()} starts, in screen coordinates. */
	public List<Vector2f> drawnAt() { return drawnAt; }

	/** The lines of the tooltip set for this frame (the last one set wins), or none. */
	public List<String> tooltip() { return tooltip; }

	// ---- text ----

	public void text(Font font, String text, int x, int y, int color) { text(font, text, x, y, color, true); }

	public void text(Font font, String text, int x, int y, int color, boolean shadow) {
		if (text == null) return;
		drawn.add(text);
		drawnAt.add(pose.transformPosition(new Vector2f(x, y)));
	}

	public void text(Font font, Component text, int x, int y, int color) {
		if (text != null) text(font, text.getString(), x, y, color);
	}

	public void text(Font font, FormattedCharSequence text, int x, int y, int color) {
		if (text != null) text(font, text.getString(), x, y, color);
	}

	public void centeredText(Font font, String text, int x, int y, int color) {
		text(font, text, x - font.width(text) / 2, y, color);
	}

	public void centeredText(Font font, Component text, int x, int y, int color) {
		text(font, text.getString(), x - font.width(text) / 2, y, color);
	}

	// ---- tooltips ----

	public void setTooltipForNextFrame(Font font, Component text, int x, int y) { tooltip = List.of(text.getString()); }

	public void setTooltipForNextFrame(Font font, List<FormattedCharSequence> lines, int x, int y) {
		tooltip = lines.stream().map(FormattedCharSequence::getString).toList();
	}

	public void setComponentTooltipForNextFrame(Font font, List<Component> lines, int x, int y) {
		tooltip = lines.stream().map(Component::getString).toList();
	}

	// ---- shapes and images: nothing to record ----

	public void fill(int x0, int y0, int x1, int y1, int color) {}

	public void fillGradient(int x0, int y0, int x1, int y1, int colorTop, int colorBottom) {}

	public void outline(int x, int y, int w, int h, int color) {}

	public void enableScissor(int x0, int y0, int x1, int y1) {}

	public void disableScissor() {}

	public void item(ItemStack stack, int x, int y) {}

	public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int w, int h,
			int uWidth, int vHeight, int textureWidth, int textureHeight) {}
}
