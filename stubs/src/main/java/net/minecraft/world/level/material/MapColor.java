// Stand-in for Minecraft's MapColor (not the real class): the colour a block shows on a map.
package net.minecraft.world.level.material;

public final class MapColor {
	public static final MapColor NONE = new MapColor(0);
	public static final MapColor STONE = new MapColor(0x7F7F7F);
	public static final MapColor GRASS = new MapColor(0x73A843);
	public static final MapColor WOOD = new MapColor(0x9A7B4F);
	public static final MapColor PLANT = new MapColor(0x2F7A2F);
	public static final MapColor GOLD = new MapColor(0xE3C84A);
	public static final MapColor COLOR_RED = new MapColor(0xA83232);
	public static final MapColor COLOR_PURPLE = new MapColor(0x7E46A8);

	/** RGB; 0 for blocks that do not show. */
	public final int col;

	private MapColor(int col) { this.col = col; }
}
