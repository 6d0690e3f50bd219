// Stand-in for Minecraft's Commands (not the real class): the server's command dispatcher,
// permission levels and the builder helpers.
package net.minecraft.commands;

import java.util.function.Predicate;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.network.chat.Component;
import net.minecraft.server.permissions.PermissionSet;

public class Commands {
	public static final PermissionCheck LEVEL_GAMEMASTERS = new PermissionCheck(2);

	private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

	public CommandDispatcher<CommandSourceStack> getDispatcher() { return dispatcher; }

	public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) {
		return LiteralArgumentBuilder.literal(name);
	}

	public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> type) {
		return RequiredArgumentBuilder.argument(name, type);
	}

	public static Predicate<CommandSourceStack> hasPermission(PermissionCheck check) {
		return source -> check.check(source.permissions());
	}

	/** Runs a typed line ("/" optional); a syntax error goes back to the source in red. */
	public void performPrefixedCommand(CommandSourceStack source, String line) {
		try {
			dispatcher.execute(line.startsWith("/") ? line.substring(1) : line, source);
		} catch (CommandSyntaxException e) {
			source.sendFailure(Component.literal(e.getMessage()));
		}
	}

	/** An operator level a player's permissions must reach. */
	public record PermissionCheck(int level) {
		public boolean check(PermissionSet permissions) { return permissions.level() >= level; }
	}

	public enum CommandSelection { ALL, DEDICATED, INTEGRATED }
}
