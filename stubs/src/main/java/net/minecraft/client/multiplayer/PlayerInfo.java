// Stand-in for Minecraft's PlayerInfo (not the real class): an entry of the client's player list.
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.world.entity.player.PlayerSkin;

public class PlayerInfo {
	private final GameProfile profile;
	private PlayerSkin skin;

	public PlayerInfo(GameProfile profile) { this.profile = profile; }

	public GameProfile getProfile() { return profile; }

	/** The player's own skin; no skin server here, so the default one. */
	public PlayerSkin getSkin() {
		if (skin == null) skin = DefaultPlayerSkin.get(profile.id());
		return skin;
	}
}
