// Stand-in for Minecraft's BlockEntity (not the real class): the extra state of a block, here
// only the item store of containers.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntity {
	private final BlockPos pos;

	protected BlockEntity(BlockPos pos) { this.pos = pos; }

	public BlockPos getBlockPos() { return pos; }

	/** The block entity a newly placed block gets, or null. */
	public static BlockEntity create(BlockPos pos, BlockState state) {
		return state.getBlock().holdsItems() ? new Store(pos) : null;
	}

	static final class Store extends BlockEntity implements Container {
		Store(BlockPos pos) { super(pos); }
	}
}
