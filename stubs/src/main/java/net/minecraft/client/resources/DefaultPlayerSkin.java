// Stand-in for Minecraft's DefaultPlayerSkin (not the real class): the skin of a player who has none
// of their own; here one wide skin for everyone.
package net.minecraft.client.resources;

import java.util.UUID;

import net.minecraft.core.ClientAsset;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.PlayerModelType;
import net.minecraft.world.entity.player.PlayerSkin;

public final class DefaultPlayerSkin {
	private DefaultPlayerSkin() {}

	private static final PlayerSkin DEFAULT = new PlayerSkin(new ClientAsset.ResourceTexture(
			Identifier.withDefaultNamespace("entity/player/wide/steve"),
			Identifier.withDefaultNamespace("textures/entity/player/wide/steve.png")), null, null, PlayerModelType.WIDE, true);

	public static PlayerSkin get(UUID playerId) { return DEFAULT; }
}
