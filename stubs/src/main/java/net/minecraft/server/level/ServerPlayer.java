// Stand-in for Minecraft's ServerPlayer (not the real class): a connected player on the server,
// with game mode, camera and operator level.
package net.minecraft.server.level;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends Player {
	private final MinecraftServer server;
	private final int permissionLevel;
	private GameType gameMode;
	private Entity camera = this;

	public ServerPlayer(MinecraftServer server, ServerLevel level, String name, int permissionLevel) {
		super(level, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
		this.server = server;
		this.permissionLevel = permissionLevel;
		this.gameMode = server.getDefaultGameType();
	}

	public MinecraftServer getServer() { return server; }

	@Override
	public ServerLevel level() { return (ServerLevel) level; }

	@Override
	public PermissionSet permissions() { return new PermissionSet(permissionLevel); }

	@Override
	public boolean isSpectator() { return gameMode == GameType.SPECTATOR; }

	public GameType gameMode() { return gameMode; }

	/** False when the player already was in that mode. */
	public boolean setGameMode(GameType mode) {
		if (mode == gameMode) return false;
		gameMode = mode;
		if (mode != GameType.SPECTATOR) camera = this;
		return true;
	}

	public Entity getCamera() { return camera; }

	/**
	 * Just stores the entity; Minecraft's setCamera also sends a camera packet and moves the
	 * player to it.
	 */
	public void setCamera(Entity entity) { camera = entity == null ? this : entity; }

	public CommandSourceStack createCommandSourceStack() { return new CommandSourceStack(server, this, permissions()); }
}
