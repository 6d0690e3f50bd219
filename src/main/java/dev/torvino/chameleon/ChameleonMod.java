/*
 * Wires the mod into the Fabric server. On initialization it registers each network payload type,
 * with a server-side receiver for every client-to-server one, and then hooks commands, per-tick
 * updates, startup loading, join and disconnect, respawn, damage, death and interaction events.
 * Each receiver takes the player and server from its context and queues the real work with
 * server.execute, so GameManager, PollManager, ClimbState and PaintServer are called from the
 * server's task queue. Host control packets go through handleControl, which checks operator
 * permission before it dispatches on the action code. Every serverbound type is registered before
 * its receiver.
 */
package dev.torvino.chameleon;

import dev.torvino.chameleon.game.ClimbState;
import dev.torvino.chameleon.game.GameCommands;
import dev.torvino.chameleon.game.GameManager;
import dev.torvino.chameleon.game.GameRole;
import dev.torvino.chameleon.game.net.ClimbConfigPayload;
import dev.torvino.chameleon.game.net.ClimbPayload;
import dev.torvino.chameleon.game.net.GameConfigPayload;
import dev.torvino.chameleon.game.net.GameControlPayload;
import dev.torvino.chameleon.game.net.GameEventPayload;
import dev.torvino.chameleon.game.net.GameScorePayload;
import dev.torvino.chameleon.game.net.GameSpawnsPayload;
import dev.torvino.chameleon.game.net.GameTimePayload;
import dev.torvino.chameleon.game.net.HostUiPayload;
import dev.torvino.chameleon.game.net.LockStatePayload;
import dev.torvino.chameleon.game.net.LockTogglePayload;
import dev.torvino.chameleon.game.net.SpectatePayload;
import dev.torvino.chameleon.paint.PaintParticles;
import dev.torvino.chameleon.paint.PaintServer;
import dev.torvino.chameleon.poll.PollManager;
import dev.torvino.chameleon.poll.net.PollStatePayload;
import dev.torvino.chameleon.poll.net.PollVotePayload;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.ChatFormatting;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageTypes;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fabric calls onInitialize once when it loads this ModInitializer, so every registration below
 * happens a single time per game instance.
 */
public class ChameleonMod implements ModInitializer {
	/**
	 * Also used as the logger name below.
	 */
	public static final String MOD_ID = "chameleon";

	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	@Override
	public void onInitialize() {
		LOGGER.info("Hello Fabric world!");
		PaintParticles.init();
		// Register the paint payload types and the server receiver.
		PaintServer.registerPayloadTypes();
		// Comes after registerPayloadTypes so the paint receiver's payload types already exist
		// when it is attached.
		PaintServer.registerServer();

		// Game payloads: server -> client timer/events, and client -> server control.
		PayloadTypeRegistry.clientboundPlay().register(GameTimePayload.TYPE, GameTimePayload.CODEC);
		PayloadTypeRegistry.clientboundPlay().register(GameEventPayload.TYPE, GameEventPayload.CODEC);
		PayloadTypeRegistry.serverboundPlay().register(GameControlPayload.TYPE, GameControlPayload.CODEC);
		// Control requests are not acted on here. They are queued on the server executor and then
		// checked and dispatched in handleControl.
		ServerPlayNetworking.registerGlobalReceiver(GameControlPayload.TYPE, (payload, ctx) -> {
			ServerPlayer player = ctx.player();
			MinecraftServer server = ctx.server();
			server.execute(() -> handleControl(server, player, payload));
		});

		// Spectator "next player" switch.
		PayloadTypeRegistry.serverboundPlay().register(SpectatePayload.TYPE, SpectatePayload.CODEC);
		ServerPlayNetworking.registerGlobalReceiver(SpectatePayload.TYPE, (payload, ctx) -> {
			ServerPlayer player = ctx.player();
			MinecraftServer server = ctx.server();
			// Spectator switching just forwards the sending player to GameManager; the payload's
			// contents are not read.
			server.execute(() -> GameManager.spectateNext(server, player));
		});

		// Skin lock: client -> server toggle, server -> client state.
		PayloadTypeRegistry.serverboundPlay().register(LockTogglePayload.TYPE, LockTogglePayload.CODEC);
		PayloadTypeRegistry.clientboundPlay().register(LockStatePayload.TYPE, LockStatePayload.CODEC);
		ServerPlayNetworking.registerGlobalReceiver(LockTogglePayload.TYPE, (payload, ctx) -> {
			ServerPlayer player = ctx.player();
			MinecraftServer server = ctx.server();
			// Toggling the lock also ignores the payload body. Only the sender's identity matters.
			server.execute(() -> GameManager.toggleLock(server, player));
		});

		// Climbing: per-player state from the client, and the climb config sent back.
		PayloadTypeRegistry.serverboundPlay().register(ClimbPayload.TYPE, ClimbPayload.CODEC);
		PayloadTypeRegistry.clientboundPlay().register(ClimbConfigPayload.TYPE, ClimbConfigPayload.CODEC);
		ServerPlayNetworking.registerGlobalReceiver(ClimbPayload.TYPE, (payload, ctx) -> {
			ServerPlayer player = ctx.player();
			// The client's claim is ANDed with the server switch, so the server decides. For
			// example, climbing=true while climbing is disabled is stored as false for that
			// player's UUID.
			ctx.server().execute(() -> ClimbState.set(player.getUUID(), payload.climbing() && ClimbState.isEnabled()));
		});

		// Server -> client: spawns and game config.
		PayloadTypeRegistry.clientboundPlay().register(GameSpawnsPayload.TYPE, GameSpawnsPayload.CODEC);
		PayloadTypeRegistry.clientboundPlay().register(GameConfigPayload.TYPE, GameConfigPayload.CODEC);
		// Server -> client: leaderboard and host HUD state.
		PayloadTypeRegistry.clientboundPlay().register(GameScorePayload.TYPE, GameScorePayload.CODEC);
		PayloadTypeRegistry.clientboundPlay().register(HostUiPayload.TYPE, HostUiPayload.CODEC);

		// Polls: the pushed poll HUD state, and player votes back.
		PayloadTypeRegistry.clientboundPlay().register(PollStatePayload.TYPE, PollStatePayload.CODEC);
		PayloadTypeRegistry.serverboundPlay().register(PollVotePayload.TYPE, PollVotePayload.CODEC);
		ServerPlayNetworking.registerGlobalReceiver(PollVotePayload.TYPE, (payload, ctx) -> {
			ServerPlayer player = ctx.player();
			MinecraftServer server = ctx.server();
			server.execute(() -> {
				// A non-positive option asks for the poll menu instead of voting.
				if (payload.option() <= 0) PollManager.openFor(player);
				else PollManager.vote(server, player, payload.option());
			});
		});

		CommandRegistrationCallback.EVENT.register((dispatcher, access, env) ->
				GameCommands.register(dispatcher));

		// Both tick handlers run at the end of every server tick. GameManager is registered first,
		// so its tick is invoked before the poll tick.
		ServerTickEvents.END_SERVER_TICK.register(GameManager::tick);
		ServerTickEvents.END_SERVER_TICK.register(PollManager::tick);

		// Load persisted game and poll state once the server has started.
		ServerLifecycleEvents.SERVER_STARTED.register(server -> {
			// Persisted state is loaded only after the server has started, not during mod
			// initialization.
			GameManager.load();
			PollManager.load();
		});

		// Bring a freshly joined client up to date.
		ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
			// The joining client first gets the game config, then has its stored size and role
			// speed reapplied, and only then is handed to GameManager's join logic.
			GameManager.sendConfigTo(handler.player);
			GameManager.reapplyPlayerSize(handler.player);
			GameManager.reapplyRoleSpeed(handler.player);
			GameManager.onPlayerJoin(server, handler.player);
		});

		// Drop them from the match if they disconnect mid-game.
		ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
			// The game handles the departure first. The climb flag is then cleared so a player who
			// reconnects does not start out marked as climbing.
			GameManager.onPlayerLeave(server, handler.player);
			ClimbState.set(handler.player.getUUID(), false);
		});

		// Re-apply size and role speed after respawn.
		ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, newPlayer, alive) -> {
			// Respawn creates a new player entity, so size and speed are reapplied to newPlayer.
			// Whatever was set on oldPlayer does not carry over.
			GameManager.reapplyPlayerSize(newPlayer);
			GameManager.reapplyRoleSpeed(newPlayer);
		});

		// Optional host rule: no fall or falling-block damage for participants.
		ServerLivingEntityEvents.ALLOW_DAMAGE.register((entity, source, amount) -> {
			// Returning true lets damage through, so non-player entities are never affected by
			// this rule.
			if (!(entity instanceof ServerPlayer sp)) return true;
			// Damage is cancelled only when all three conditions hold. A participant taking fall
			// damage with the rule on returns false. A non-participant, or any other damage type,
			// returns true.
			return !(GameManager.fallDamageDisabled()
				&& GameManager.isParticipant(sp.getUUID())
				&& (source.is(DamageTypes.FALL) || source.is(DamageTypes.FALLING_BLOCK)));
		});

		// Reset the player's pose on death.
		ServerLivingEntityEvents.AFTER_DEATH.register((entity, source) -> {
			if (entity instanceof ServerPlayer sp) {
				// The server lookup can yield null, and the pose reset is skipped in that case.
				MinecraftServer server = sp.level().getServer();
				if (server != null) PaintServer.resetPose(server, sp.getUUID());
			}
		});

		// Let the game decide whether attacks and block use are allowed.
		AttackEntityCallback.EVENT.register((player, world, hand, entity, hitResult) ->
				GameManager.onAttack(player, entity));
		// As with attacks, GameManager's return value is handed straight back to the callback as
		// the result for this interaction.
		UseBlockCallback.EVENT.register((player, world, hand, hitResult) ->
				GameManager.onUseBlock(player, world, hitResult));
	}

	/**
	 * Runs on the server executor for each GameControlPayload. It rejects non-operators with a red
	 * chat message, then maps the action code to a GameManager or PaintServer call. Most branches
	 * echo a confirmation to the sender.
	 */
	private static void handleControl(MinecraftServer server, ServerPlayer player, GameControlPayload payload) {
		// Only game masters (OP) may control the game.
		if (!Commands.LEVEL_GAMEMASTERS.check(player.permissions())) {
			player.sendSystemMessage(Component.literal("Only a game host (OP) can do that.").withStyle(ChatFormatting.RED));
			return;
		}
		// Action codes with no matching case land in default and are silently ignored.
		switch (payload.action()) {
			case GameControlPayload.START -> {
				// start returns null on success. Any non-null string is an error and is shown to
				// the host in red.
				String err = GameManager.start(server, payload.settings());
				if (err != null) player.sendSystemMessage(Component.literal(err).withStyle(ChatFormatting.RED));
			}
			case GameControlPayload.STOP -> {
				GameManager.stop(server);
				player.sendSystemMessage(Component.literal("Game stopped.").withStyle(ChatFormatting.YELLOW));
			}
			case GameControlPayload.ADD_HIDE_SPAWN -> {
				GameManager.addHideSpawn(server, player);
				// The count is read after the add, so it includes the spawn just created: the
				// first spawn reports "1 total".
				player.sendSystemMessage(Component.literal("Added a hide spawn (" + GameManager.hideSpawnCount() + " total).").withStyle(ChatFormatting.GREEN));
			}
			case GameControlPayload.ADD_SEEKER_SPAWN -> {
				GameManager.addSeekerSpawn(server, player);
				player.sendSystemMessage(Component.literal("Added a seeker spawn (" + GameManager.seekerSpawnCount() + " total).").withStyle(ChatFormatting.GREEN));
			}
			// The target player and the numeric role id both come from the payload. No
			// confirmation message is sent for this action.
			case GameControlPayload.SET_ROLE -> GameManager.setRole(payload.target(), GameRole.byId(payload.value()));
			case GameControlPayload.RESET_SKIN -> {
				PaintServer.resetToReal(server, payload.target());
				player.sendSystemMessage(Component.literal("Reset that player's skin to normal.").withStyle(ChatFormatting.GREEN));
			}
			// The payload's value field is passed to addTime as the amount. Like SKIP_PHASE, it
			// sends no chat feedback.
			case GameControlPayload.ADD_TIME -> GameManager.addTime(server, payload.value());
			case GameControlPayload.SKIP_PHASE -> GameManager.skipPhase(server);
			case GameControlPayload.CLEAR_HIDE_SPAWNS -> {
				GameManager.clearHideSpawns(server);
				player.sendSystemMessage(Component.literal("Cleared hide spawns.").withStyle(ChatFormatting.YELLOW));
			}
			case GameControlPayload.CLEAR_SEEKER_SPAWNS -> {
				GameManager.clearSeekerSpawns(server);
				player.sendSystemMessage(Component.literal("Cleared seeker spawns.").withStyle(ChatFormatting.YELLOW));
			}
			case GameControlPayload.REMATCH -> {
				// Follows the same convention as start: null means the rematch began, otherwise
				// the string is an error for the host.
				String err = GameManager.rematch(server);
				if (err != null) player.sendSystemMessage(Component.literal(err).withStyle(ChatFormatting.RED));
			}
			case GameControlPayload.REMOVE_HIDE_SPAWN -> {
				// Here value is used as the spawn's index. The confirmation is sent whatever
				// removeHideSpawn did with that index.
				GameManager.removeHideSpawn(server, payload.value());
				player.sendSystemMessage(Component.literal("Removed hide spawn.").withStyle(ChatFormatting.YELLOW));
			}
			case GameControlPayload.REMOVE_SEEKER_SPAWN -> {
				GameManager.removeSeekerSpawn(server, payload.value());
				player.sendSystemMessage(Component.literal("Removed seeker spawn.").withStyle(ChatFormatting.YELLOW));
			}
			case GameControlPayload.TELEPORT_HIDE_SPAWN -> {
				// The host is moved, not the target. Value selects which hide spawn, and the
				// message is sent unconditionally afterwards.
				GameManager.teleportPlayerToHideSpawn(server, player, payload.value());
				player.sendSystemMessage(Component.literal("Teleported to hide spawn.").withStyle(ChatFormatting.GREEN));
			}
			case GameControlPayload.TELEPORT_SEEKER_SPAWN -> {
				GameManager.teleportPlayerToSeekerSpawn(server, player, payload.value());
				player.sendSystemMessage(Component.literal("Teleported to seeker spawn.").withStyle(ChatFormatting.GREEN));
			}
			case GameControlPayload.RESET_SCORES -> {
				GameManager.resetScores(server);
				player.sendSystemMessage(Component.literal("Leaderboard reset.").withStyle(ChatFormatting.YELLOW));
			}
			case GameControlPayload.SET_LOBBY -> {
				// The lobby spawn is taken from the host's own current position.
				GameManager.setLobbySpawn(player);
				player.sendSystemMessage(Component.literal("Lobby set to your position.").withStyle(ChatFormatting.GREEN));
			}
			default -> {}
		}
	}
}
