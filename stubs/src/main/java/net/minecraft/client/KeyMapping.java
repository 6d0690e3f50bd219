// Stand-in for Minecraft's KeyMapping (not the real class): a named action bound to a GLFW key,
// with its queued presses and held state.
package net.minecraft.client;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

import org.lwjgl.glfw.GLFW;

public class KeyMapping {
	private static final List<KeyMapping> ALL = new CopyOnWriteArrayList<>();

	private final String name;
	private final int key;
	private final Category category;
	private int clickCount;
	private boolean down;

	public KeyMapping(String name, int defaultKey, Category category) {
		this.name = name;
		this.key = defaultKey;
		this.category = category;
		ALL.add(this);
	}

	public String getName() { return name; }

	/** True once for each press queued since the last call. */
	public boolean consumeClick() {
		if (clickCount == 0) return false;
		clickCount--;
		return true;
	}

	public boolean isDown() { return down; }

	/** The bound key's name as shown in the controls menu: "F", "Space", "Left Shift", ... */
	public Component getTranslatedKeyMessage() { return Component.literal(keyName(key)); }

	/** The host presses a key: one press is queued on every mapping bound to it. */
	public static void click(int glfwKey) {
		for (KeyMapping k : ALL) if (k.key == glfwKey) k.clickCount++;
	}

	/** The host holds or lets go of a key: every mapping bound to it is down or up. */
	public static void set(int glfwKey, boolean down) {
		for (KeyMapping k : ALL) if (k.key == glfwKey) k.down = down;
	}

	private static String keyName(int k) {
		if (k >= GLFW.GLFW_KEY_A && k <= GLFW.GLFW_KEY_Z || k >= GLFW.GLFW_KEY_0 && k <= GLFW.GLFW_KEY_9) {
			return String.valueOf((char) k);
		}
		return switch (k) {
			case GLFW.GLFW_KEY_SPACE -> "Space";
			case GLFW.GLFW_KEY_LEFT_SHIFT -> "Left Shift";
			case GLFW.GLFW_KEY_RIGHT_SHIFT -> "Right Shift";
			case GLFW.GLFW_KEY_LEFT_CONTROL -> "Left Control";
			case GLFW.GLFW_KEY_TAB -> "Tab";
			case GLFW.GLFW_KEY_ENTER -> "Enter";
			case GLFW.GLFW_KEY_ESCAPE -> "Escape";
			default -> k >= GLFW.GLFW_KEY_F1 && k <= GLFW.GLFW_KEY_F25 ? "F" + (k - GLFW.GLFW_KEY_F1 + 1) : "Key " + k;
		};
	}

	/** A heading in the controls menu. */
	public record Category(Identifier id) {
		public static final Category MOVEMENT = of("movement");
		public static final Category MULTIPLAYER = of("multiplayer");
		public static final Category MISC = of("misc");

		private static Category of(String path) { return new Category(Identifier.withDefaultNamespace(path)); }
	}
}
