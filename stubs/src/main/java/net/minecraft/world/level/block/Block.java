// Stand-in for Minecraft's Block (not the real class): an id, its tags, whether it is solid and
// whether it holds items.
package net.minecraft.world.level.block;

import java.util.Set;

import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;

public class Block {
	private final Identifier id;
	private final Set<TagKey<Block>> tags;
	final boolean solid;
	final boolean container;
	private final BlockState defaultState;
	MapColor mapColor = MapColor.NONE;

	Block(String path, boolean solid, boolean container, Set<TagKey<Block>> tags) {
		this.id = Identifier.withDefaultNamespace(path);
		this.solid = solid;
		this.container = container;
		this.tags = tags;
		this.defaultState = new BlockState(this);
	}

	public Identifier id() { return id; }

	public boolean hasCollision() { return solid; }

	public boolean holdsItems() { return container; }

	/**
	 * Tags are fixed when the block is built; in the game, tags come from loaded data.
	 */
	public boolean isIn(TagKey<Block> tag) { return tags.contains(tag); }

	public BlockState defaultBlockState() { return defaultState; }

	public MapColor defaultMapColor() { return mapColor; }

	@Override
	public String toString() { return id.toString(); }
}
