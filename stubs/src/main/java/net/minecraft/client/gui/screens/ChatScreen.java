// Stand-in for Minecraft's ChatScreen (not the real class): a focused input line at the bottom; Enter hands
// the line to SEND (the host's chat and command path) and closes.
package net.minecraft.client.gui.screens;

import java.util.function.Consumer;

import org.lwjgl.glfw.GLFW;

import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

public class ChatScreen extends Screen {
	/** Where a sent line goes; the host sets it. */
	public static Consumer<String> SEND = line -> {};

	private final String initial;
	private EditBox input;

	public ChatScreen(String initial) {
		super(Component.literal("Chat"));
		this.initial = initial;
	}

	@Override
	protected void init() {
		input = addRenderableWidget(new EditBox(font, 4, height - 12, width - 4, 12, Component.literal("Chat")));
		input.setMaxLength(256);
		input.setValue(initial);
		setInitialFocus(input);
	}

	@Override
	public boolean keyPressed(KeyEvent event) {
		if (event.key() == GLFW.GLFW_KEY_ENTER || event.key() == GLFW.GLFW_KEY_KP_ENTER) {
			String line = input.getValue().trim();
			minecraft.setScreen(null);
			if (!line.isEmpty()) SEND.accept(line);
			return true;
		}
		return super.keyPressed(event);
	}

	@Override
	public boolean isPauseScreen() { return false; }
}
