// Stand-in for Minecraft's Screen (not the real class): a titled GUI page holding widgets. It routes the mouse
// and keys as a screen does (a click goes to the widget under it, which takes the focus; keys and typed
// characters go to the focused widget; Escape closes), and has a few calls for a host that plays the mouse.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.lwjgl.glfw.GLFW;

import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents;
import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class Screen {
	protected final Component title;
	protected Minecraft minecraft;
	protected Font font;
	public int width, height;
	private final List<AbstractWidget> widgets = new ArrayList<>();
	private AbstractWidget focused;
	private boolean dragging;
	private double mouseX, mouseY;
	private Event<ScreenMouseEvents.AllowMouseClick> allowMouseClick = ScreenMouseEvents.createAllowMouseClick();

	protected Screen(Component title) { this.title = title; }

	public Component getTitle() { return title; }

	/** Opens (or resizes) the screen: fresh widgets and fresh per-screen events, then {@link #init()}. */
	public void init(Minecraft mc, int width, int height) {
		this.minecraft = mc;
		this.font = mc.font;
		this.width = width;
		this.height = height;
		allowMouseClick = ScreenMouseEvents.createAllowMouseClick();
		rebuildWidgets();
	}

	protected void init() {}

	protected void rebuildWidgets() {
		widgets.clear();
		focused = null;
		init();
	}

	protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
		widgets.add(widget);
		return widget;
	}

	protected void setInitialFocus(AbstractWidget widget) { setFocused(widget); }

	public void setFocused(AbstractWidget widget) {
		if (focused != null) focused.setFocused(false);
		focused = widget;
		if (widget != null) widget.setFocused(true);
	}

	public AbstractWidget getFocused() { return focused; }

	/** The widgets, in the order added (for a host to list and find them). */
	public List<AbstractWidget> widgets() { return Collections.unmodifiableList(widgets); }

	/** This screen's {@code ScreenMouseEvents.allowMouseClick} event. */
	public Event<ScreenMouseEvents.AllowMouseClick> allowMouseClickEvent() { return allowMouseClick; }

	public void removed() {}

	public void tick() {}

	public void onClose() { minecraft.setScreen(null); }

	public boolean isPauseScreen() { return true; }

	public boolean shouldCloseOnEsc() { return true; }

	public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {}

	/** Background, then the widgets, then the tooltip of the widget under the cursor. */
	public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
		extractBackground(g, mouseX, mouseY, partialTick);
		for (AbstractWidget w : widgets) w.extractRenderState(g, mouseX, mouseY, partialTick);
		for (AbstractWidget w : widgets)
			if (w.getTooltip() != null && w.isMouseOver(mouseX, mouseY)) g.setTooltipForNextFrame(font, w.getTooltip().lines(font), mouseX, mouseY);
	}

	private AbstractWidget widgetAt(double x, double y) {
		for (AbstractWidget w : widgets) if (w.isMouseOver(x, y)) return w;
		return null;
	}

	public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
		for (AbstractWidget w : widgets) {
			if (w.mouseClicked(event, doubleClick)) {
				setFocused(w);
				if (event.button() == 0) dragging = true;
				return true;
			}
		}
		return false;
	}

	public boolean mouseReleased(MouseButtonEvent event) {
		dragging = false;
		AbstractWidget w = widgetAt(event.x(), event.y());
		return w != null && w.mouseReleased(event);
	}

	public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
		return focused != null && dragging && event.button() == 0 && focused.mouseDragged(event, dragX, dragY);
	}

	public boolean mouseScrolled(double mx, double my, double scrollX, double scrollY) {
		AbstractWidget w = widgetAt(mx, my);
		return w != null && w.mouseScrolled(mx, my, scrollX, scrollY);
	}

	/** Escape closes; then the focused widget; Tab moves the focus to the next active widget. */
	public boolean keyPressed(KeyEvent event) {
		if (event.key() == GLFW.GLFW_KEY_ESCAPE && shouldCloseOnEsc()) {
			onClose();
			return true;
		}
		if (focused != null && focused.keyPressed(event)) return true;
		if (event.key() == GLFW.GLFW_KEY_TAB && !widgets.isEmpty()) {
			int i = widgets.indexOf(focused);
			for (int n = 1; n <= widgets.size(); n++) {
				AbstractWidget w = widgets.get(Math.floorMod(i + n, widgets.size()));
				if (w.isActive()) {
					setFocused(w);
					return true;
				}
			}
		}
		return false;
	}

	public boolean charTyped(CharacterEvent event) { return focused != null && focused.charTyped(event); }

	// ---- For the host: the mouse and keyboard as the game delivers them ----

	/** Moves the cursor to (x, y) and presses {@code button} there, if every allowMouseClick listener agrees. */
	public boolean click(double x, double y, int button) {
		mouseX = x;
		mouseY = y;
		MouseButtonEvent e = new MouseButtonEvent(x, y, button);
		return allowMouseClick.invoker().allowMouseClick(this, e) && mouseClicked(e, false);
	}

	public boolean release(double x, double y, int button) {
		mouseX = x;
		mouseY = y;
		return mouseReleased(new MouseButtonEvent(x, y, button));
	}

	/** Moves the held cursor from its last position to (x, y). */
	public boolean drag(double x, double y, int button) {
		double dx = x - mouseX, dy = y - mouseY;
		mouseX = x;
		mouseY = y;
		return mouseDragged(new MouseButtonEvent(x, y, button), dx, dy);
	}

	public boolean scroll(double x, double y, double amount) {
		mouseX = x;
		mouseY = y;
		return mouseScrolled(x, y, 0, amount);
	}

	public void type(String text) { text.codePoints().forEach(cp -> charTyped(new CharacterEvent(cp))); }

	public boolean press(int key) { return keyPressed(new KeyEvent(key)); }

	/** Draws one frame with the cursor where the host last put it; read its {@code drawnText()} and {@code tooltip()}. */
	public GuiGraphicsExtractor extractFrame() {
		GuiGraphicsExtractor g = new GuiGraphicsExtractor(width, height);
		extractRenderState(g, (int) mouseX, (int) mouseY, 0f);
		return g;
	}
}
