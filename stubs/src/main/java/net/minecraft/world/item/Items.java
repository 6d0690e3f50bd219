// Stand-in for Minecraft's Items (not the real class): air, an item for each stand-in block and a
// few common items, registered in BuiltInRegistries.ITEM.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class Items {
	private Items() {}

	public static final Item AIR = reg("air");

	static {
		for (String name : new String[] {"stone", "grass_block", "oak_planks", "oak_leaves", "lever", "bell",
				"note_block", "repeater", "comparator", "daylight_detector", "lectern", "crafting_table", "oak_door",
				"chest", "barrel", "stone_button", "red_bed", "shulker_box", "barrier", "apple", "bread", "cake",
				"cookie", "diamond", "emerald", "gold_ingot", "iron_ingot", "stick", "paper", "book", "map", "compass",
				"clock", "ender_pearl", "feather", "bow", "arrow", "shield", "iron_sword", "diamond_sword", "spyglass",
				"totem_of_undying", "painting", "white_wool", "red_dye", "blue_dye", "green_dye", "yellow_dye"}) {
			reg(name);
		}
	}

	private static Item reg(String name) {
		return Registry.register(BuiltInRegistries.ITEM, Identifier.withDefaultNamespace(name), new Item());
	}

	/** Loads the items into the registry. */
	public static void bootstrap() {
	}
}
