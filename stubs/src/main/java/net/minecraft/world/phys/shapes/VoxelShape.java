// Stand-in for Minecraft's VoxelShape (not the real class): a full block or nothing.
package net.minecraft.world.phys.shapes;

import net.minecraft.world.phys.AABB;

public final class VoxelShape {
	public static final VoxelShape EMPTY = new VoxelShape(true);
	public static final VoxelShape BLOCK = new VoxelShape(false);

	private final boolean empty;

	private VoxelShape(boolean empty) { this.empty = empty; }

	public boolean isEmpty() { return empty; }

	/** The box around the shape, in block-local coordinates. */
	public AABB bounds() {
		if (empty) throw new UnsupportedOperationException("No bounds for an empty shape");
		return new AABB(0, 0, 0, 1, 1, 1);
	}
}
