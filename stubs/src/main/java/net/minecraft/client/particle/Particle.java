// Stand-in for Minecraft's Particle (not the real class): a point with a velocity, gravity and
// friction, stopped by solid blocks, that dies after its lifetime.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;

public abstract class Particle {
	protected final ClientLevel level;
	protected final RandomSource random = RandomSource.create();
	protected double xo, yo, zo, x, y, z, xd, yd, zd;
	protected boolean onGround;
	protected boolean hasPhysics = true;
	protected boolean removed;
	protected int age, lifetime;
	protected float gravity;
	protected float friction = 0.98F;

	protected Particle(ClientLevel level, double x, double y, double z) {
		this.level = level;
		this.x = xo = x;
		this.y = yo = y;
		this.z = zo = z;
		this.lifetime = (int) (4.0F / (random.nextFloat() * 0.9F + 0.1F));
	}

	public Particle setParticleSpeed(double xd, double yd, double zd) {
		this.xd = xd;
		this.yd = yd;
		this.zd = zd;
		return this;
	}

	/** Ages; once past the lifetime the particle dies, else gravity, the move and friction apply. */
	public void tick() {
		xo = x;
		yo = y;
		zo = z;
		if (age++ >= lifetime) {
			remove();
			return;
		}
		yd -= 0.04 * gravity;
		move(xd, yd, zd);
		xd *= friction;
		yd *= friction;
		zd *= friction;
		if (onGround) {
			xd *= 0.7;
			zd *= 0.7;
		}
	}

	/** Moves axis by axis; with physics a step into a solid block is cancelled and its speed zeroed. */
	public void move(double dx, double dy, double dz) {
		if (!hasPhysics) {
			x += dx;
			y += dy;
			z += dz;
			return;
		}
		if (solid(x, y + dy, z)) {
			onGround = dy < 0;
			yd = 0;
		} else {
			y += dy;
			onGround = false;
		}
		if (solid(x + dx, y, z)) xd = 0; else x += dx;
		if (solid(x, y, z + dz)) zd = 0; else z += dz;
	}

	private boolean solid(double px, double py, double pz) {
		return level.getBlockState(BlockPos.containing(px, py, pz)).getBlock().hasCollision();
	}

	public void remove() { removed = true; }

	public boolean isAlive() { return !removed; }

	public double getX() { return x; }
	public double getY() { return y; }
	public double getZ() { return z; }
}
