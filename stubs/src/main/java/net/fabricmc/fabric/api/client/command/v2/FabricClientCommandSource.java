// Stand-in for Fabric API's FabricClientCommandSource (not the real interface): who runs a client
// command; feedback goes to the player's chat, errors in red.
package net.fabricmc.fabric.api.client.command.v2;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;

public class FabricClientCommandSource {
	private final Minecraft client;

	public FabricClientCommandSource(Minecraft client) { this.client = client; }

	public Minecraft getClient() { return client; }

	public LocalPlayer getPlayer() { return client.player; }

	public void sendFeedback(Component message) {
		if (client.player != null) client.player.sendSystemMessage(message);
	}

	public void sendError(Component message) {
		if (client.player != null) client.player.sendSystemMessage(Component.empty().append(message).withStyle(ChatFormatting.RED));
	}
}
