// Stand-in for Minecraft's Blocks (not the real class): the blocks the mod and the example use.
package net.minecraft.world.level.block;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.material.MapColor;

public final class Blocks {
	private Blocks() {}

	private static final Map<String, Block> BY_NAME = new LinkedHashMap<>();

	private static Block reg(String name, boolean solid, boolean container, Set<TagKey<Block>> tags) {
		Block b = new Block(name, solid, container, tags);
		BY_NAME.put(name, b);
		return b;
	}

	private static Block solid(String name) { return reg(name, true, false, Set.of()); }

	public static final Block AIR = reg("air", false, false, Set.of());
	public static final Block STONE = solid("stone");
	public static final Block GRASS_BLOCK = solid("grass_block");
	public static final Block OAK_PLANKS = solid("oak_planks");
	public static final Block OAK_LEAVES = solid("oak_leaves");
	public static final Block LEVER = reg("lever", false, false, Set.of());
	public static final Block BELL = solid("bell");
	public static final Block NOTE_BLOCK = solid("note_block");
	public static final Block REPEATER = solid("repeater");
	public static final Block COMPARATOR = solid("comparator");
	public static final Block DAYLIGHT_DETECTOR = solid("daylight_detector");
	public static final Block LECTERN = solid("lectern");
	public static final Block CRAFTING_TABLE = solid("crafting_table");
	public static final Block OAK_DOOR = solid("oak_door");
	public static final Block CHEST = reg("chest", true, true, Set.of());
	public static final Block BARREL = reg("barrel", true, true, Set.of());
	public static final Block STONE_BUTTON = reg("stone_button", false, false, Set.of(BlockTags.BUTTONS));
	public static final Block RED_BED = reg("red_bed", true, false, Set.of(BlockTags.BEDS));
	public static final Block SHULKER_BOX = reg("shulker_box", true, true, Set.of(BlockTags.SHULKER_BOXES));
	public static final Block BARRIER = solid("barrier");

	static {
		// Map colours are set after the blocks are built here, where the game fixes them in each
		// block's properties.
		STONE.mapColor = MapColor.STONE;
		GRASS_BLOCK.mapColor = MapColor.GRASS;
		OAK_LEAVES.mapColor = MapColor.PLANT;
		BELL.mapColor = MapColor.GOLD;
		RED_BED.mapColor = MapColor.COLOR_RED;
		SHULKER_BOX.mapColor = MapColor.COLOR_PURPLE;
		for (Block b : new Block[] {OAK_PLANKS, NOTE_BLOCK, DAYLIGHT_DETECTOR, LECTERN, CRAFTING_TABLE, OAK_DOOR, CHEST, BARREL}) {
			b.mapColor = MapColor.WOOD;
		}
	}

	/** The block of that name ("minecraft:" optional), or null. */
	public static Block byName(String name) {
		// Adds a name lookup that the real class lacks; the game finds blocks through its block
		// registry instead.
		return BY_NAME.get(name.startsWith("minecraft:") ? name.substring(10) : name);
	}
}
