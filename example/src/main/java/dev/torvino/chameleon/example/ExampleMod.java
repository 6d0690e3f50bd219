package dev.torvino.chameleon.example;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import dev.torvino.chameleon.api.ChameleonApi;
import dev.torvino.chameleon.api.ChameleonEvents;
import dev.torvino.chameleon.poll.Poll;
import dev.torvino.chameleon.poll.PollOption;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * An example of another mod using the public API: it prints each Chameleon event as an "[event]"
 * line and adds {@code /examplepoll <seconds> <title>|<option>|...}, which sets a poll and opens it
 * for everyone. The example host starts it after the mod's own entrypoints.
 */
public final class ExampleMod implements ModInitializer {
	@Override
	public void onInitialize() {
		ChameleonEvents.onRoundStart(server -> System.out.println("[event] round start"));
		ChameleonEvents.onRoundEnd((server, hidersWon) ->
				System.out.println("[event] round end: " + (hidersWon ? "hiders" : "seekers") + " won"));
		ChameleonEvents.onCatch((server, hider, seeker) ->
				System.out.println("[event] catch " + name(server, hider) + " by " + name(server, seeker)));
		ChameleonEvents.onPollClosed((server, option) -> System.out.println("[event] poll closed: option " + option));
		ChameleonEvents.onPhaseChange((server, from, to) -> System.out.println("[event] phase " + from + " -> " + to));
		CommandRegistrationCallback.EVENT.register((dispatcher, access, env) -> dispatcher.register(
				Commands.literal("examplepoll").requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
						.then(Commands.argument("seconds", IntegerArgumentType.integer(0))
								.then(Commands.argument("text", StringArgumentType.greedyString())
										.executes(ExampleMod::poll)))));
	}

	/** Sets the poll (title and options split on "|"), clears its votes and opens it: timed, or with 0 seconds untimed. */
	private static int poll(CommandContext<CommandSourceStack> ctx) {
		MinecraftServer server = ctx.getSource().getServer();
		String[] parts = StringArgumentType.getString(ctx, "text").split("\\|");
		List<PollOption> options = Arrays.stream(parts).skip(1).map(t -> new PollOption("", t.trim(), "")).toList();
		ChameleonApi.setPoll(server, new Poll(parts[0].trim(), options));
		ChameleonApi.clearPollVotes(server);
		int seconds = IntegerArgumentType.getInteger(ctx, "seconds");
		if (seconds > 0) ChameleonApi.startTimedPoll(server, seconds);
		else ChameleonApi.openPollForAll(server);
		return 1;
	}

	private static String name(MinecraftServer server, UUID id) {
		ServerPlayer p = server.getPlayerList().getPlayer(id);
		return p == null ? id.toString() : p.getScoreboardName();
	}
}
