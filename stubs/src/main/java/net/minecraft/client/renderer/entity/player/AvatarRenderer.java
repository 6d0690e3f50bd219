// Stand-in for Minecraft's AvatarRenderer (not the real class): draws players; here it only fills
// the render state from the entity.
package net.minecraft.client.renderer.entity.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Avatar;
import net.minecraft.world.entity.Pose;

public class AvatarRenderer {
	public AvatarRenderState createRenderState() { return new AvatarRenderState(); }

	/** Copies the avatar into the state: rotations, a standing pose and the player's own skin. */
	public void extractRenderState(Avatar avatar, AvatarRenderState state, float partialTick) {
		state.shadowRadius = 0.5F;
		state.bodyRot = avatar.getYBodyRot();
		state.yRot = Mth.wrapDegrees(avatar.getYHeadRot() - avatar.getYBodyRot());
		state.xRot = avatar.getXRot();
		state.pose = Pose.STANDING;
		state.bedOrientation = null;
		state.isCrouching = false;
		state.isVisuallySwimming = false;
		state.isPassenger = false;
		state.swimAmount = 0F;
		ClientPacketListener connection = Minecraft.getInstance().getConnection();
		PlayerInfo info = connection == null ? null : connection.getPlayerInfo(avatar.getUUID());
		state.skin = info != null ? info.getSkin() : DefaultPlayerSkin.get(avatar.getUUID());
	}
}
