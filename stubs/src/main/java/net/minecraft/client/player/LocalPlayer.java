// Stand-in for Minecraft's LocalPlayer (not the real class): the client's own player.
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class LocalPlayer extends Player {
	private PermissionSet permissions = new PermissionSet(0);
	private boolean spectator;

	public LocalPlayer(Level level, UUID uuid, String name) { super(level, uuid, name); }

	@Override
	public PermissionSet permissions() { return permissions; }

	public void setPermissions(PermissionSet p) { permissions = p; }

	@Override
	public boolean isSpectator() { return spectator; }

	public void setSpectator(boolean v) { spectator = v; }

	/** Moves the player into another client level (a new dimension). */
	public void setLevel(Level l) { level = l; }
}
