// Stand-in for Minecraft's Button (not the real class): a labelled widget that runs its OnPress when clicked,
// or on Enter / Space while focused.
package net.minecraft.client.gui.components;

import org.lwjgl.glfw.GLFW;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public class Button extends AbstractWidget {
	private final OnPress onPress;

	protected Button(int x, int y, int width, int height, Component message, OnPress onPress) {
		super(x, y, width, height, message);
		this.onPress = onPress;
	}

	public static Builder builder(Component message, OnPress onPress) { return new Builder(message, onPress); }

	public void onPress() { onPress.onPress(this); }

	@Override
	public void onClick(MouseButtonEvent event, boolean doubleClick) { onPress(); }

	@Override
	public boolean keyPressed(KeyEvent event) {
		int k = event.key();
		if (!isActive() || !isFocused() || (k != GLFW.GLFW_KEY_ENTER && k != GLFW.GLFW_KEY_SPACE && k != GLFW.GLFW_KEY_KP_ENTER)) return false;
		onPress();
		return true;
	}

	@Override
	protected void extractWidgetRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
		// Only the centred label is recorded here, unlike Minecraft's Button, which also draws its
		// background sprite behind the label.
		g.centeredText(Minecraft.getInstance().font, getMessage(), getX() + width / 2, getY() + (height - 8) / 2,
				active ? 0xFFFFFFFF : 0xFFA0A0A0);
	}

	public interface OnPress {
		void onPress(Button button);
	}

	public static class Builder {
		private final Component message;
		private final OnPress onPress;
		private int x, y, width = 150, height = 20;

		Builder(Component message, OnPress onPress) {
			this.message = message;
			this.onPress = onPress;
		}

		public Builder bounds(int x, int y, int width, int height) {
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
			return this;
		}

		public Button build() { return new Button(x, y, width, height, message, onPress); }
	}
}
