// Stand-in for Minecraft's BlockPos (not the real class): integer block coordinates.
package net.minecraft.core;

public class BlockPos {
	protected int x, y, z;

	public BlockPos(int x, int y, int z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public static BlockPos containing(double x, double y, double z) {
		return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
	}

	public int x() { return x; }
	public int y() { return y; }
	public int z() { return z; }

	public int getX() { return x; }
	public int getY() { return y; }
	public int getZ() { return z; }

	public BlockPos offset(int dx, int dy, int dz) { return new BlockPos(x + dx, y + dy, z + dz); }

	public BlockPos relative(Direction d) { return offset(d.getStepX(), d.getStepY(), d.getStepZ()); }

	public BlockPos above() { return relative(Direction.UP); }

	public BlockPos below() { return relative(Direction.DOWN); }

	/** A position that does not change (this one, unless it is mutable). */
	public BlockPos immutable() { return this; }

	@Override
	public boolean equals(Object o) { return o instanceof BlockPos p && p.x == x && p.y == y && p.z == z; }

	@Override
	public int hashCode() { return (x * 31 + y) * 31 + z; }

	@Override
	public String toString() { return "BlockPos[x=" + x + ", y=" + y + ", z=" + z + "]"; }

	/** A position to move around in loops without making a new one per block. */
	public static class MutableBlockPos extends BlockPos {
		public MutableBlockPos() { super(0, 0, 0); }

		public MutableBlockPos set(int x, int y, int z) {
			this.x = x;
			this.y = y;
			this.z = z;
			return this;
		}

		@Override
		public BlockPos immutable() { return new BlockPos(x, y, z); }
	}
}
