/*
 * Registers a single /chameleon tree with the permission check on its root, so every subcommand
 * requires game-master level. Some subcommands only send a HostUiPayload action to the executing
 * player's client; the others call GameManager or PollManager and report the result in chat
 * through send. The bounds of the start arguments are read from GameSettings.SCHEMA while the tree
 * is built, so the schema must hold the seekers, hidetime and seektime keys before register runs.
 */
package dev.torvino.chameleon.game;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.torvino.chameleon.game.net.HostUiPayload;
import dev.torvino.chameleon.poll.PollManager;
import dev.torvino.chameleon.text.MiniMessage;

import java.util.List;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

/**
 * The {@code /chameleon} server commands, for game masters (OP) only: the bare command opens the
 * host panel and {@code debug} toggles the debug overlay on the typing player's client; the others
 * start a round and report spawns, the lobby and the poll results in chat.
 */
public final class GameCommands {
    private GameCommands() {
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("chameleon")
                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .executes(ctx -> hostUi(ctx, HostUiPayload.OPEN_HOST))
                .then(Commands.literal("debug").executes(ctx -> hostUi(ctx, HostUiPayload.TOGGLE_DEBUG)))
                .then(Commands.literal("start")
                        .then(Commands.argument("seekers", bounded("seekers"))
                                .then(Commands.argument("hideSeconds", bounded("hidetime"))
                                        .then(Commands.argument("seekSeconds", bounded("seektime"))
                                                .executes(GameCommands::start)))))
                .then(Commands.literal("spawns").executes(GameCommands::spawns))
                .then(Commands.literal("lobby").executes(GameCommands::lobby))
                .then(Commands.literal("poll").then(Commands.literal("results").executes(GameCommands::pollResults))));
    }

    /** An integer argument with the bounds that {@link GameSettings#SCHEMA} gives the setting. */
    private static IntegerArgumentType bounded(String key) {
        // A linear scan in which the first setting with a matching key decides the bounds.
        for (GameSettings.Setting s : GameSettings.SCHEMA) {
            if (s.key().equals(key)) {
                return IntegerArgumentType.integer(s.minInt(), s.maxInt());
            }
        }
        // Thrown while the argument chain is built, before dispatcher.register is called, so an
        // unknown key leaves the whole tree unregistered.
        throw new IllegalArgumentException("No setting " + key);
    }

    private static int hostUi(CommandContext<CommandSourceStack> ctx, int action) throws CommandSyntaxException {
        // getPlayerOrException fails with a CommandSyntaxException when the source is not a
        // player, such as the server console, so these two actions work only from a player.
        ServerPlayNetworking.send(ctx.getSource().getPlayerOrException(), new HostUiPayload(action));
        return 1;
    }

    private static int start(CommandContext<CommandSourceStack> ctx) {
        // A null result means the round started; any other value is the reason it did not, shown
        // in red with a result of 0.
        String err = GameManager.start(ctx.getSource().getServer(),
                IntegerArgumentType.getInteger(ctx, "seekers"),
                IntegerArgumentType.getInteger(ctx, "hideSeconds"),
                IntegerArgumentType.getInteger(ctx, "seekSeconds"));
        if (err != null) {
            ctx.getSource().sendFailure(Component.literal(err).withStyle(ChatFormatting.RED));
            return 0;
        }
        return 1;
    }

    private static int spawns(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        // describeSpawns(true) lists the hide spawns and describeSpawns(false) the seeker spawns,
        // each under a header with its count.
        send(src, "Hide spawns: " + GameManager.hideSpawnCount(), GameManager.describeSpawns(true));
        send(src, "Seeker spawns: " + GameManager.seekerSpawnCount(), GameManager.describeSpawns(false));
        return 1;
    }

    private static int lobby(CommandContext<CommandSourceStack> ctx) {
        String lobby = GameManager.describeLobby();
        // A null description means no lobby has been set.
        if (lobby == null) {
            ctx.getSource().sendSuccess(() -> Component.literal("No lobby is set.").withStyle(ChatFormatting.YELLOW), false);
        } else {
            ctx.getSource().sendSuccess(() -> Component.literal("Lobby: " + lobby).withStyle(ChatFormatting.GREEN), false);
        }
        return 1;
    }

    private static int pollResults(CommandContext<CommandSourceStack> ctx) {
        List<String> lines = PollManager.resultsText(ctx.getSource().getServer());
        // resultsText must return at least one line: the first becomes the green header and the
        // rest the gray detail lines.
        send(ctx.getSource(), lines.get(0), lines.subList(1, lines.size()));
        return 1;
    }

    /** A header line in green, then each detail line in gray; MiniMessage tags in them apply on top. */
    private static void send(CommandSourceStack src, String header, List<String> lines) {
        // The empty parent carries the colour, so parsed text without a colour of its own inherits
        // it, while MiniMessage colour tags override it for their span.
        src.sendSuccess(() -> Component.empty().withStyle(ChatFormatting.GREEN).append(MiniMessage.parseAll(header)), false);
        for (String line : lines) {
            src.sendSuccess(() -> Component.empty().withStyle(ChatFormatting.GRAY).append(MiniMessage.parseAll(line)), false);
        }
    }
}
