// Stand-in for Fabric API's HudElementRegistry (not the real class): HUD layers by id, drawn in order.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

public final class HudElementRegistry {
	private HudElementRegistry() {}

	private static final Map<Identifier, HudElement> ELEMENTS = new LinkedHashMap<>();

	public static void addLast(Identifier id, HudElement element) {
		if (ELEMENTS.putIfAbsent(id, element) != null) throw new IllegalArgumentException("HUD element " + id + " already added");
	}

	/** For the host: draws every element, in the order added, into {@code graphics}. */
	public static void extractAll(GuiGraphicsExtractor graphics) {
		for (HudElement e : ELEMENTS.values()) e.extractRenderState(graphics, DeltaTracker.ONE);
	}
}
