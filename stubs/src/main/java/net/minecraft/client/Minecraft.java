// Stand-in for Minecraft's client (not the real class): the local player and level, the open
// screen, options and key mappings, the camera, textures, sounds and a task queue.
package net.minecraft.client;


import com.mojang.blaze3d.platform.Window;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.util.thread.BlockableEventLoop;
import net.minecraft.world.entity.Entity;

public class Minecraft extends BlockableEventLoop {
	private static Minecraft instance;

	public LocalPlayer player;
	public ClientLevel level;
	public Screen screen;
	public final Font font = new Font();
	public final Options options = new Options();
	public final Gui gui = new Gui(this);
	public final GameRenderer gameRenderer = new GameRenderer(this);

	private final Window window = new Window();
	private final TextureManager textureManager = new TextureManager();
	private final SoundManager soundManager = new SoundManager();
	private final ModelManager modelManager = new ModelManager();
	private final BlockColors blockColors = new BlockColors();
	private ClientPacketListener connection;
	private Entity cameraEntity;
	private int fps, frames;
	private long fpsSecond;

	public static Minecraft getInstance() {
		if (instance == null) instance = new Minecraft();
		return instance;
	}

	/**
	 * One client tick: queued tasks, the connection's traffic for the player, the chat key (opens the
	 * chat screen when no screen is open), the open screen, the level (its particles), then END_CLIENT_TICK.
	 */
	public void tick() {
		runAllTasks();
		if (connection != null) connection.tick(this);
		while (options.keyChat.consumeClick()) {
			if (screen == null) setScreen(new ChatScreen(""));
		}
		if (screen != null) screen.tick();
		if (level != null) level.tick();
		ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
		long second = System.currentTimeMillis() / 1000;
		frames++;
		if (second != fpsSecond) {
			fps = frames;
			frames = 0;
			fpsSecond = second;
		}
	}

	/** Closes the old screen ({@code removed()}), then opens and initialises the new one. */
	public void setScreen(Screen s) {
		if (screen != null) screen.removed();
		screen = s;
		if (s != null) {
			int w = window.getGuiScaledWidth(), h = window.getGuiScaledHeight();
			s.init(this, w, h);
			ScreenEvents.AFTER_INIT.invoker().afterInit(this, s, w, h);
		}
	}

	public Window getWindow() { return window; }

	public TextureManager getTextureManager() { return textureManager; }

	public SoundManager getSoundManager() { return soundManager; }

	public ModelManager getModelManager() { return modelManager; }

	public BlockColors getBlockColors() { return blockColors; }

	public ClientPacketListener getConnection() { return connection; }

	public void setConnection(ClientPacketListener c) { connection = c; }

	/** Ticks counted over the last whole second of wall time (each tick stands for a frame). */
	public int getFps() { return fps; }

	/**
	 * The entity the view follows: one set with setCameraEntity, else the entity the server has
	 * this player spectate, else the player.
	 */
	public Entity getCameraEntity() {
		if (cameraEntity != null) return cameraEntity;
		Entity watched = connection == null || player == null ? null : connection.getCameraOf(player.getUUID());
		return watched != null ? watched : player;
	}

	public void setCameraEntity(Entity e) { cameraEntity = e; }
}
