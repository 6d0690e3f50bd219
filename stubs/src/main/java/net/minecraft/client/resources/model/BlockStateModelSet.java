// Stand-in for Minecraft's block state model set (not the real class): models and particle
// materials by block state. No block models or textures ship with the stand-in, so it has none.
package net.minecraft.client.resources.model;

import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.world.level.block.state.BlockState;

public class BlockStateModelSet {
	/** The state's model, or null: there are none here. */
	public BlockStateModel get(BlockState state) { return null; }

	/** The state's particle material, or null: there are none here. */
	public Material.Baked getParticleMaterial(BlockState state) { return null; }
}
