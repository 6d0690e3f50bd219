// Stand-in for Minecraft's ClipContext (not the real class): a ray from one point to another and
// which blocks stop it.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class ClipContext {
	private final Vec3 from, to;
	private final Block block;
	private final Fluid fluid;
	private final Entity entity;

	public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
		this.from = from;
		this.to = to;
		this.block = block;
		this.fluid = fluid;
		this.entity = entity;
	}

	public Vec3 getFrom() { return from; }

	public Vec3 getTo() { return to; }

	public Entity getEntity() { return entity; }

	/** Whether the ray stops at this block (this world has no fluids). */
	public boolean hits(BlockState state) {
		return block == Block.OUTLINE ? !state.isAir() : state.getBlock().hasCollision();
	}

	/** Which shape of a block the ray tests: its collision box or its outline (any block but air). */
	public enum Block { COLLIDER, OUTLINE }

	public enum Fluid { NONE, SOURCE_ONLY, ANY }
}
