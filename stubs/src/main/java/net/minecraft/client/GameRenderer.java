// Stand-in for Minecraft's GameRenderer (not the real class): owns the main camera.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.world.entity.Entity;

public class GameRenderer {
	private final Minecraft minecraft;
	private final Camera mainCamera = new Camera();

	public GameRenderer(Minecraft minecraft) { this.minecraft = minecraft; }

	/** The camera, placed for the camera entity and the camera type as of now. */
	public Camera getMainCamera() {
		Entity e = minecraft.getCameraEntity();
		Window w = minecraft.getWindow();
		if (e != null) mainCamera.setup(e, minecraft.options.getCameraType(), w.getWidth() / (float) w.getHeight());
		return mainCamera;
	}
}
