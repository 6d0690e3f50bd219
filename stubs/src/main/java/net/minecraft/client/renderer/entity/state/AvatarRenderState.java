// Stand-in for Minecraft's AvatarRenderState (not the real class): what a frame draws of a player,
// copied out of the entity (by AvatarRenderer.extractRenderState) before drawing.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.core.Direction;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.PlayerSkin;

public class AvatarRenderState {
	public float shadowRadius;
	/** Body yaw; head yaw relative to the body; head pitch (degrees). */
	public float bodyRot, yRot, xRot;
	public Pose pose = Pose.STANDING;
	public Direction bedOrientation;
	public boolean isCrouching, isVisuallySwimming, isPassenger;
	public float swimAmount;
	public PlayerSkin skin;
}
