// Stand-in for Minecraft's BlockStateModel (not the real interface): a block state's baked model.
package net.minecraft.client.renderer.block.dispatch;

import java.util.List;

import net.minecraft.util.RandomSource;

public interface BlockStateModel {
	/** Adds the parts the random picks (for blocks with variants) to {@code out}. */
	void collectParts(RandomSource random, List<BlockStateModelPart> out);
}
