// Stand-in for Fabric API's ScreenEvents (not the real class): after a screen is opened (Minecraft.setScreen).
package net.fabricmc.fabric.api.client.screen.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public final class ScreenEvents {
	private ScreenEvents() {}

	public static final Event<AfterInit> AFTER_INIT = new Event<>(
			ls -> (client, screen, w, h) -> ls.forEach(l -> l.afterInit(client, screen, w, h)));

	public interface AfterInit {
		void afterInit(Minecraft client, Screen screen, int scaledWidth, int scaledHeight);
	}
}
