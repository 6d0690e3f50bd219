// Stand-in for Minecraft's EditBox (not the real class): a one-line text field with a cursor. Once focused
// it takes typed characters and editing keys (Backspace, Delete, Left, Right, Home, End); it keeps its
// value under the max length and tells the responder each change.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import org.lwjgl.glfw.GLFW;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
	private final Font font;
	private String value = "";
	private int maxLength = 32;
	private int cursor;
	private boolean editable = true;
	private Component hint;
	private Consumer<String> responder;

	public EditBox(Font font, int x, int y, int width, int height, Component message) {
		super(x, y, width, height, message);
		this.font = font;
	}

	public String getValue() { return value; }

	public void setValue(String text) {
		value = text.length() > maxLength ? text.substring(0, maxLength) : text;
		cursor = value.length();
		changed();
	}

	public void setMaxLength(int max) {
		maxLength = max;
		if (value.length() > max) setValue(value);
	}

	public void setHint(Component hint) { this.hint = hint; }

	public void setResponder(Consumer<String> responder) { this.responder = responder; }

	public void setEditable(boolean editable) { this.editable = editable; }

	public int getCursorPosition() { return cursor; }

	/** Puts {@code text} at the cursor, leaving out control characters and what would pass the max length. */
	public void insertText(String text) {
		StringBuilder ok = new StringBuilder();
		text.codePoints().filter(cp -> cp >= ' ' && cp != 127 && cp != '\u00a7').forEach(ok::appendCodePoint);
		String add = ok.substring(0, Math.min(ok.length(), Math.max(0, maxLength - value.length())));
		if (add.isEmpty()) return;
		value = value.substring(0, cursor) + add + value.substring(cursor);
		cursor += add.length();
		changed();
	}

	private void changed() {
		if (responder != null) responder.accept(value);
	}

	private boolean canConsumeInput() { return isFocused() && isActive() && editable; }

	@Override
	public boolean charTyped(CharacterEvent event) {
		if (!canConsumeInput()) return false;
		insertText(event.codepointAsString());
		return true;
	}

	@Override
	public boolean keyPressed(KeyEvent event) {
		if (!canConsumeInput()) return false;
		switch (event.key()) {
			case GLFW.GLFW_KEY_BACKSPACE -> {
				if (cursor > 0) {
					value = value.substring(0, cursor - 1) + value.substring(cursor);
					cursor--;
					changed();
				}
			}
			case GLFW.GLFW_KEY_DELETE -> {
				if (cursor < value.length()) {
					value = value.substring(0, cursor) + value.substring(cursor + 1);
					changed();
				}
			}
			case GLFW.GLFW_KEY_LEFT -> cursor = Math.max(0, cursor - 1);
			case GLFW.GLFW_KEY_RIGHT -> cursor = Math.min(value.length(), cursor + 1);
			case GLFW.GLFW_KEY_HOME -> cursor = 0;
			case GLFW.GLFW_KEY_END -> cursor = value.length();
			default -> {
				return false;
			}
		}
		return true;
	}

	/** A click puts the cursor at the character under it. */
	@Override
	public void onClick(MouseButtonEvent event, boolean doubleClick) {
		cursor = (int) Math.max(0, Math.min(value.length(), Math.round((event.x() - getX() - 4) / Font.CHAR_WIDTH)));
	}

	/** The value, or the hint while empty and unfocused. */
	@Override
	protected void extractWidgetRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
		if (value.isEmpty() && hint != null && !isFocused()) g.text(font, hint, getX() + 4, getY() + (height - 8) / 2, 0xFF707070);
		else if (!value.isEmpty()) g.text(font, value, getX() + 4, getY() + (height - 8) / 2, 0xFFE0E0E0);
	}
}
