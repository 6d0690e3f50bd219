// Stand-in for Minecraft's Gui (not the real class): the in-game HUD, here only a way to set the screen.
package net.minecraft.client;

import net.minecraft.client.gui.screens.Screen;

public class Gui {
	private final Minecraft minecraft;

	public Gui(Minecraft minecraft) { this.minecraft = minecraft; }

	public void setScreen(Screen screen) { minecraft.setScreen(screen); }
}
