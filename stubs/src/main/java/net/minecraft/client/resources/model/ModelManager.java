// Stand-in for Minecraft's ModelManager (not the real class): the baked models.
package net.minecraft.client.resources.model;

public class ModelManager {
	private final BlockStateModelSet blockStateModels = new BlockStateModelSet();

	public BlockStateModelSet getBlockStateModelSet() { return blockStateModels; }
}
