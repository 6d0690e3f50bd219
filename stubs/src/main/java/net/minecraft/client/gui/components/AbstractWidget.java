// Stand-in for Minecraft's AbstractWidget (not the real class): a box on a screen with a label, that takes
// clicks (left button, when active and visible) and, once focused, keys.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
	private int x, y;
	protected int width, height;
	private Component message;
	private Tooltip tooltip;
	private boolean focused;
	public boolean active = true;
	public boolean visible = true;

	protected AbstractWidget(int x, int y, int width, int height, Component message) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.message = message;
	}

	public int getX() { return x; }
	public int getY() { return y; }
	public int getWidth() { return width; }
	public int getHeight() { return height; }
	public void setX(int x) { this.x = x; }
	public void setY(int y) { this.y = y; }

	public Component getMessage() { return message; }

	public void setMessage(Component message) { this.message = message; }

	public Tooltip getTooltip() { return tooltip; }

	public void setTooltip(Tooltip tooltip) { this.tooltip = tooltip; }

	public boolean isFocused() { return focused; }

	public void setFocused(boolean focused) { this.focused = focused; }

	public boolean isActive() { return active && visible; }

	/** Inside the bounds (right and bottom edges excluded) of a visible widget. */
	public boolean isMouseOver(double mx, double my) {
		return visible && mx >= x && my >= y && mx < x + width && my < y + height;
	}

	public final void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
		if (visible) extractWidgetRenderState(g, mouseX, mouseY, partialTick);
	}

	protected abstract void extractWidgetRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick);

	/** A left click on an active, visible widget runs {@link #onClick} and is taken. */
	public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
		if (!isActive() || event.button() != 0 || !isMouseOver(event.x(), event.y())) return false;
		onClick(event, doubleClick);
		return true;
	}

	public void onClick(MouseButtonEvent event, boolean doubleClick) {}

	public boolean mouseReleased(MouseButtonEvent event) { return false; }

	public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) { return false; }

	public boolean mouseScrolled(double mx, double my, double scrollX, double scrollY) { return false; }

	public boolean keyPressed(KeyEvent event) { return false; }

	public boolean charTyped(CharacterEvent event) { return false; }
}
