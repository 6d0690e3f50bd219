// Stand-in for Minecraft's BlockState (not the real class): a block in the world.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState {
	private final Block block;

	public BlockState(Block block) { this.block = block; }

	public Block getBlock() { return block; }

	public boolean is(Block b) { return block == b; }

	public boolean is(TagKey<Block> tag) { return block.isIn(tag); }

	public boolean isAir() { return block == Blocks.AIR; }

	public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) {
		// Gives a full cube or nothing and ignores level and pos, unlike Minecraft, which returns
		// each state's real shape, such as a slab's half-height box.
		return block.hasCollision() ? VoxelShape.BLOCK : VoxelShape.EMPTY;
	}

	public MapColor getMapColor(BlockGetter level, BlockPos pos) { return block.defaultMapColor(); }

	@Override
	public String toString() { return block.toString(); }
}
