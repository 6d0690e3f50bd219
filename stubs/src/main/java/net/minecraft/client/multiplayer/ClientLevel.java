// Stand-in for Minecraft's ClientLevel (not the real class): the client's view of a level. In this
// single-player stand-in it reads the blocks of the server level it mirrors, keeps the particles
// spawned on the client, and clips rays through the block map.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fabricmc.fabric.api.client.particle.v1.ParticleProviderRegistry;
import net.minecraft.client.particle.Particle;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.Scoreboard;

public class ClientLevel extends Level {
	private final Level mirrored;
	private final List<Particle> particles = new ArrayList<>();

	public ClientLevel(Level mirrored) {
		super(mirrored.dimension());
		this.mirrored = mirrored;
	}

	@Override
	public boolean isClientSide() { return true; }

	@Override
	public BlockState getBlockState(BlockPos pos) { return mirrored.getBlockState(pos); }

	@Override
	public BlockEntity getBlockEntity(BlockPos pos) { return mirrored.getBlockEntity(pos); }

	@Override
	public Scoreboard getScoreboard() { return mirrored.getScoreboard(); }

	/** Creates the particle through the provider registered for its type and keeps it until it dies. */
	public void addParticle(ParticleOptions options, double x, double y, double z, double xd, double yd, double zd) {
		Particle p = ParticleProviderRegistry.getInstance().create(options, this, x, y, z, xd, yd, zd);
		if (p != null) particles.add(p);
	}

	/** The live particles, oldest first. */
	public List<Particle> particles() { return Collections.unmodifiableList(particles); }

	/** One tick of every particle; dead ones are dropped. */
	public void tick() {
		for (Particle p : List.copyOf(particles)) p.tick();
		particles.removeIf(p -> !p.isAlive());
	}

	/**
	 * Walks the ray block by block from the start to the end and returns the first block whose shape
	 * (outline: any block but air; collider: blocks with collision) it enters, with the face it came in
	 * through, or a miss at the end. A ray starting inside such a block hits that block at its start.
	 */
	public BlockHitResult clip(ClipContext ctx) {
		Vec3 from = ctx.getFrom(), to = ctx.getTo(), d = to.subtract(from);
		BlockPos pos = BlockPos.containing(from.x, from.y, from.z);
		if (ctx.hits(getBlockState(pos))) return new BlockHitResult(from, nearest(d.scale(-1)), pos, true);
		int x = pos.getX(), y = pos.getY(), z = pos.getZ();
		int sx = (int) Math.signum(d.x), sy = (int) Math.signum(d.y), sz = (int) Math.signum(d.z);
		// Ray parameter (0..1) at the next boundary on each axis, and its step per block.
		double tx = boundary(from.x, x, sx, d.x), ty = boundary(from.y, y, sy, d.y), tz = boundary(from.z, z, sz, d.z);
		double dx = sx == 0 ? Double.MAX_VALUE : sx / d.x, dy = sy == 0 ? Double.MAX_VALUE : sy / d.y,
				dz = sz == 0 ? Double.MAX_VALUE : sz / d.z;
		while (true) {
			double t;
			Direction face;
			if (tx <= ty && tx <= tz) {
				t = tx; x += sx; tx += dx; face = sx > 0 ? Direction.WEST : Direction.EAST;
			} else if (ty <= tz) {
				t = ty; y += sy; ty += dy; face = sy > 0 ? Direction.DOWN : Direction.UP;
			} else {
				t = tz; z += sz; tz += dz; face = sz > 0 ? Direction.NORTH : Direction.SOUTH;
			}
			if (t > 1) return BlockHitResult.miss(to, nearest(d.scale(-1)), BlockPos.containing(to.x, to.y, to.z));
			BlockPos p = new BlockPos(x, y, z);
			if (ctx.hits(getBlockState(p))) return new BlockHitResult(onFace(from.add(d.scale(t)), face, p), face, p, false);
		}
	}

	/** The point with its coordinate across the face set exactly on the face. */
	private static Vec3 onFace(Vec3 v, Direction face, BlockPos p) {
		int step = face.getStepX() + face.getStepY() + face.getStepZ();
		double plane = (face.getStepX() != 0 ? p.getX() : face.getStepY() != 0 ? p.getY() : p.getZ()) + (step > 0 ? 1 : 0);
		return face.getStepX() != 0 ? new Vec3(plane, v.y, v.z) : face.getStepY() != 0 ? new Vec3(v.x, plane, v.z)
				: new Vec3(v.x, v.y, plane);
	}

	private static double boundary(double start, int block, int step, double delta) {
		if (step == 0) return Double.MAX_VALUE;
		return ((step > 0 ? block + 1 : block) - start) / delta;
	}

	/** The face direction closest to the vector. */
	private static Direction nearest(Vec3 v) {
		double ax = Math.abs(v.x), ay = Math.abs(v.y), az = Math.abs(v.z);
		if (ax >= ay && ax >= az) return v.x >= 0 ? Direction.EAST : Direction.WEST;
		if (ay >= az) return v.y >= 0 ? Direction.UP : Direction.DOWN;
		return v.z >= 0 ? Direction.SOUTH : Direction.NORTH;
	}
}
