// Stand-in for Minecraft's BlockTags (not the real class).
package net.minecraft.tags;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;

/**
 * Holds three of the game's many block tags.
 */
public final class BlockTags {
	private BlockTags() {}

	public static final TagKey<Block> BUTTONS = new TagKey<>(Identifier.withDefaultNamespace("buttons"));
	public static final TagKey<Block> BEDS = new TagKey<>(Identifier.withDefaultNamespace("beds"));
	public static final TagKey<Block> SHULKER_BOXES = new TagKey<>(Identifier.withDefaultNamespace("shulker_boxes"));
}
