// Stand-in for Minecraft's ClientPacketListener (not the real class): the client's connection. In
// this single-player stand-in it reads the server in the same JVM for what the packets would tell
// the client (player list, spectator camera, game mode, operator level, teleports) and hands the
// client's own moves and turns to the server, as movement packets would.
package net.minecraft.client.multiplayer;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientPacketListener {
	private final MinecraftServer server;
	private final Map<UUID, PlayerInfo> infos = new HashMap<>();
	/** Where client and server last agreed the player is. */
	private Place synced;

	public ClientPacketListener(MinecraftServer server) { this.server = server; }

	/** The online players, in join order. */
	public Collection<PlayerInfo> getOnlinePlayers() {
		List<ServerPlayer> players = server.getPlayerList().getPlayers();
		infos.keySet().retainAll(players.stream().map(Entity::getUUID).toList());
		return players.stream().map(p -> info(p)).toList();
	}

	/** The online player's entry, or null. */
	public PlayerInfo getPlayerInfo(UUID id) {
		ServerPlayer p = server.getPlayerList().getPlayer(id);
		return p == null ? null : info(p);
	}

	/** The entity the server has this player's camera on, or null when it is the player itself. */
	public Entity getCameraOf(UUID id) {
		ServerPlayer p = server.getPlayerList().getPlayer(id);
		return p == null || p.getCamera() == p ? null : p.getCamera();
	}

	private PlayerInfo info(ServerPlayer p) {
		return infos.computeIfAbsent(p.getUUID(), id -> new PlayerInfo(new GameProfile(id, p.getScoreboardName())));
	}

	/**
	 * One tick of traffic for the client's player: it takes the server's game mode and operator level;
	 * when the server moved the player (a teleport, a respawn, another dimension) the client player
	 * goes there (with a new ClientLevel for a new dimension); else, when the client moved or turned
	 * its player, the server player follows.
	 */
	public void tick(Minecraft mc) {
		LocalPlayer local = mc.player;
		ServerPlayer sp = local == null ? null : server.getPlayerList().getPlayer(local.getUUID());
		if (sp == null) return;
		local.setSpectator(sp.isSpectator());
		local.setPermissions(sp.permissions());
		Place onServer = Place.of(sp, sp.level());
		if (!onServer.equals(synced)) {
			if (mc.level == null || mc.level.dimension() != sp.level().dimension()) mc.level = new ClientLevel(sp.level());
			local.setLevel(mc.level);
			local.setPos(sp.getX(), sp.getY(), sp.getZ());
			local.setYRot(sp.getYRot());
			local.setXRot(sp.getXRot());
			synced = onServer;
		} else if (!Place.of(local, sp.level()).equals(synced)) {
			sp.setPos(local.getX(), local.getY(), local.getZ());
			sp.setYRot(local.getYRot());
			sp.setXRot(local.getXRot());
			synced = Place.of(sp, sp.level());
		}
	}

	private record Place(Level level, double x, double y, double z, float yRot, float xRot) {
		static Place of(Entity e, Level level) { return new Place(level, e.getX(), e.getY(), e.getZ(), e.getYRot(), e.getXRot()); }
	}
}
