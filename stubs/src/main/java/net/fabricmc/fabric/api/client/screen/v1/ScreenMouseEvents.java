// Stand-in for Fabric API's ScreenMouseEvents (not the real class): per-screen click veto, asked before the
// screen gets a click (Screen.click); every listener must allow it.
package net.fabricmc.fabric.api.client.screen.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;

public final class ScreenMouseEvents {
	private ScreenMouseEvents() {}

	/** The screen's own event; it starts empty each time the screen is initialised. */
	public static Event<AllowMouseClick> allowMouseClick(Screen screen) { return screen.allowMouseClickEvent(); }

	/** A new, empty allowMouseClick event (Screen makes one on each init). */
	public static Event<AllowMouseClick> createAllowMouseClick() {
		return new Event<>(ls -> (screen, event) -> {
			for (AllowMouseClick l : ls) if (!l.allowMouseClick(screen, event)) return false;
			return true;
		});
	}

	public interface AllowMouseClick {
		boolean allowMouseClick(Screen screen, MouseButtonEvent event);
	}
}
