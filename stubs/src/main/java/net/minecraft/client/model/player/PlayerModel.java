// Stand-in for Minecraft's PlayerModel (not the real class): the humanoid model players are drawn
// with.
package net.minecraft.client.model.player;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;

public class PlayerModel extends HumanoidModel<AvatarRenderState> {
	/** Poses the bones for the state's frame; here they stay as they are. */
	public void setupAnim(AvatarRenderState state) {
	}
}
