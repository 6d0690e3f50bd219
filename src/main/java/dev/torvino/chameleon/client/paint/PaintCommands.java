package dev.torvino.chameleon.client.paint;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;

import dev.torvino.chameleon.client.game.GameHostScreen;
import dev.torvino.chameleon.client.game.GameHud;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.ClientCommands;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

/**
 * Client-side commands for the drawing game: {@code /chameleon} opens the game host
 * panel and {@code /chameleon debug} toggles the debug overlay. Both are host (OP) only.
 */
public final class PaintCommands {

    private PaintCommands() {}

    public static void register() {
        ClientCommandRegistrationCallback.EVENT.register((d, access) -> build(d));
    }

    private static void build(CommandDispatcher<FabricClientCommandSource> d) {
        // A bare /chameleon opens the panel. The nested debug literal has its own executor, so
        // /chameleon debug toggles the overlay and never opens the panel.
        d.register(ClientCommands.literal("chameleon").executes(PaintCommands::openHost)
                .then(ClientCommands.literal("debug").executes(PaintCommands::toggleDebug)));
    }

    /** Opens the game host panel. Host (OP) only. */
    private static int openHost(CommandContext<FabricClientCommandSource> ctx) {
        LocalPlayer player = ctx.getSource().getPlayer();
        // A missing player counts as lacking permission, so nothing runs without one. Only
        // gamemaster level on the local player's permissions passes.
        if (player == null || !Commands.LEVEL_GAMEMASTERS.check(player.permissions())) {
            ctx.getSource().sendError(Component.literal("Only a game host (OP) can open the chameleon panel."));
            // Brigadier reads 0 as a failed run; the 1 returned on success counts as one success.
            return 0;
        }
        Minecraft mc = ctx.getSource().getClient();
        // Open the screen through the client's task queue.
        mc.execute(() -> mc.gui.setScreen(new GameHostScreen()));
        return 1;
    }

    /** Toggles the debug overlay. Host (OP) only. */
    private static int toggleDebug(CommandContext<FabricClientCommandSource> ctx) {
        LocalPlayer player = ctx.getSource().getPlayer();
        if (player == null || !Commands.LEVEL_GAMEMASTERS.check(player.permissions())) {
            ctx.getSource().sendError(Component.literal("Only a game host (OP) can use chameleon debug."));
            return 0;
        }
        // The returned value is the state after toggling, so the feedback shows what is now in
        // effect.
        boolean on = GameHud.toggleDebug();
        ctx.getSource().sendFeedback(Component.literal("Game debug overlay: " + (on ? "ON" : "OFF")));
        return 1;
    }
}
