// Stand-in for Minecraft's CommandSourceStack (not the real class): who runs a command.
package net.minecraft.commands;

import java.util.function.Supplier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionSet;

public record CommandSourceStack(MinecraftServer server, ServerPlayer player, PermissionSet permissions) {
	public MinecraftServer getServer() { return server; }

	public ServerPlayer getPlayer() { return player; }

	public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
		if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
		return player;
	}

	/**
	 * This stub ignores broadcastToOps; Minecraft's class also relays the message to other online
	 * operators when it is true.
	 */
	public void sendSuccess(Supplier<Component> message, boolean broadcastToOps) { sendSystemMessage(message.get()); }

	public void sendFailure(Component message) { sendSystemMessage(message.copy().withStyle(ChatFormatting.RED)); }

	public void sendSystemMessage(Component message) {
		if (player != null) player.sendSystemMessage(message);
		else System.out.println("[server] " + message.getString());
	}
}
