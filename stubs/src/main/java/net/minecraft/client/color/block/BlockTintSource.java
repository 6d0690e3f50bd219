// Stand-in for Minecraft's BlockTintSource (not the real interface): how a tinted block face is coloured.
package net.minecraft.client.color.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;

public interface BlockTintSource {
	/** The RGB tint of the block at that place. */
	int colorInWorld(BlockState state, BlockGetter level, BlockPos pos);
}
