// Stand-in for Minecraft's KeyEvent (not the real class): a GLFW key with its scancode and modifiers.
package net.minecraft.client.input;

public record KeyEvent(int key, int scancode, int modifiers) {
	public KeyEvent(int key) { this(key, 0, 0); }
}
