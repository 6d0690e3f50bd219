// Stand-in for Minecraft's BlockColors (not the real class): tint sources by block and tint index.
// No block of the stand-in is tinted.
package net.minecraft.client.color.block;

import net.minecraft.world.level.block.state.BlockState;

public class BlockColors {
	/** The tint source for that tint index of the state's block, or null: there are none here. */
	public BlockTintSource getTintSource(BlockState state, int tintIndex) { return null; }
}
