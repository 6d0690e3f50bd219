// Stand-in for Fabric API's ClientCommands (not the real class): builders for client commands, and
// the client's dispatcher. A typed line goes to it first; a line whose command it does not know is
// for the server.
package net.fabricmc.fabric.api.client.command.v2;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.network.chat.Component;

public final class ClientCommands {
	private ClientCommands() {}

	private static CommandDispatcher<FabricClientCommandSource> activeDispatcher;

	public static LiteralArgumentBuilder<FabricClientCommandSource> literal(String name) {
		return LiteralArgumentBuilder.literal(name);
	}

	public static <T> RequiredArgumentBuilder<FabricClientCommandSource, T> argument(String name, ArgumentType<T> type) {
		return RequiredArgumentBuilder.argument(name, type);
	}

	/** Builds a new dispatcher, lets every ClientCommandRegistrationCallback fill it, and makes it the active one. */
	public static CommandDispatcher<FabricClientCommandSource> createDispatcher(CommandBuildContext registryAccess) {
		activeDispatcher = new CommandDispatcher<>();
		ClientCommandRegistrationCallback.EVENT.invoker().register(activeDispatcher, registryAccess);
		return activeDispatcher;
	}

	/** The dispatcher of the joined game, or null before one is built. */
	public static CommandDispatcher<FabricClientCommandSource> getActiveDispatcher() { return activeDispatcher; }

	/**
	 * Runs a typed line ("/" optional) as a client command when the client knows its first word (a
	 * syntax error goes to chat in red) and returns true; returns false for a line for the server.
	 */
	public static boolean execute(String line) {
		String command = line.startsWith("/") ? line.substring(1) : line;
		FabricClientCommandSource source = new FabricClientCommandSource(Minecraft.getInstance());
		String first = command.split(" ", 2)[0];
		if (activeDispatcher == null || !activeDispatcher.hasCommand(first, source)) return false;
		try {
			activeDispatcher.execute(command, source);
		} catch (CommandSyntaxException e) {
			source.sendError(Component.literal(e.getMessage()));
		}
		return true;
	}
}
