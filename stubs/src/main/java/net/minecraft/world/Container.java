// Stand-in for Minecraft's Container (not the real interface): something that holds items.
package net.minecraft.world;

public interface Container {
}
