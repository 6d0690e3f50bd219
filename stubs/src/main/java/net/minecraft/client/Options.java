// Stand-in for Minecraft's Options (not the real class): the vanilla key mappings the mod reads,
// the camera type and the hidden-HUD flag.
package net.minecraft.client;

import org.lwjgl.glfw.GLFW;

public class Options {
	public final KeyMapping keyJump = new KeyMapping("key.jump", GLFW.GLFW_KEY_SPACE, KeyMapping.Category.MOVEMENT);
	public final KeyMapping keyShift = new KeyMapping("key.sneak", GLFW.GLFW_KEY_LEFT_SHIFT, KeyMapping.Category.MOVEMENT);
	public final KeyMapping keyChat = new KeyMapping("key.chat", GLFW.GLFW_KEY_T, KeyMapping.Category.MULTIPLAYER);
	public boolean hideGui;
	private CameraType cameraType = CameraType.FIRST_PERSON;

	public CameraType getCameraType() { return cameraType; }

	public void setCameraType(CameraType type) { cameraType = type; }
}
