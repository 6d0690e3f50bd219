// Stand-in for Minecraft's PlayerList (not the real class): the online players, joining, leaving,
// respawning and broadcast chat (printed as a line), firing Fabric's connection and respawn events.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.Relative;
import net.minecraft.world.entity.player.ChatLog;

public class PlayerList {
	private final MinecraftServer server;
	private final List<ServerPlayer> players = new ArrayList<>();

	public PlayerList(MinecraftServer server) { this.server = server; }

	public List<ServerPlayer> getPlayers() { return players; }

	public ServerPlayer getPlayer(UUID id) {
		for (ServerPlayer p : players) if (p.getUUID().equals(id)) return p;
		return null;
	}

	public ServerPlayer getPlayerByName(String name) {
		for (ServerPlayer p : players) if (p.getScoreboardName().equalsIgnoreCase(name)) return p;
		return null;
	}

	public void broadcastSystemMessage(Component message, boolean overlay) {
		System.out.println("[chat] " + ChatLog.format(message));
	}

	/** Adds the player at the overworld origin and fires JOIN. */
	public void placeNewPlayer(ServerPlayer player) {
		players.add(player);
		ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(new ServerGamePacketListenerImpl(player),
				PacketSender.to(player), server);
	}

	/** Fires DISCONNECT, then removes the player. */
	public void remove(ServerPlayer player) {
		ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(new ServerGamePacketListenerImpl(player), server);
		players.remove(player);
	}

	/** A new player object for the same player at the overworld origin; fires AFTER_RESPAWN. */
	public ServerPlayer respawn(ServerPlayer old) {
		ServerPlayer fresh = new ServerPlayer(server, server.overworld(), old.getScoreboardName(),
				old.permissions().level());
		fresh.setGameMode(old.gameMode());
		fresh.teleportTo(server.overworld(), 0.5, 0, 0.5, java.util.Set.<Relative>of(), 0, 0, false);
		players.set(players.indexOf(old), fresh);
		ServerPlayerEvents.AFTER_RESPAWN.invoker().afterRespawn(old, fresh, false);
		return fresh;
	}
}
