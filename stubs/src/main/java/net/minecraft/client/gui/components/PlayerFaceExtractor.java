// Stand-in for Minecraft's PlayerFaceExtractor (not the real class): a player's face would be drawn here;
// there is no text to record.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.entity.player.PlayerSkin;

public final class PlayerFaceExtractor {
	private PlayerFaceExtractor() {}

	public static void extractRenderState(GuiGraphicsExtractor g, PlayerSkin skin, int x, int y, int size) {}
}
