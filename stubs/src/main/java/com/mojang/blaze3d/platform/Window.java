// Stand-in for Mojang's Window (not the real class): a fixed 1280x720 window at GUI scale 2.
package com.mojang.blaze3d.platform;

public class Window {
	public int getWidth() { return 1280; }

	public int getHeight() { return 720; }

	public int getGuiScale() { return 2; }

	public int getGuiScaledWidth() { return getWidth() / getGuiScale(); }

	public int getGuiScaledHeight() { return getHeight() / getGuiScale(); }
}
