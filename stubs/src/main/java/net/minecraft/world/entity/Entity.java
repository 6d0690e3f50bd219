// Stand-in for Minecraft's Entity (not the real class): id, level, position and rotation.
package net.minecraft.world.entity;

import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.PlayerTeam;

public abstract class Entity {
	private final UUID uuid;
	protected Level level;
	private double x, y, z;
	private float yRot, xRot;
	/** Yaw and pitch a tick ago (the client interpolates between them). */
	public float yRotO, xRotO;

	protected Entity(Level level, UUID uuid) {
		this.level = level;
		this.uuid = uuid;
	}

	public UUID getUUID() { return uuid; }

	public Level level() { return level; }

	public double getX() { return x; }
	public double getY() { return y; }
	public double getZ() { return z; }

	public Vec3 position() { return new Vec3(x, y, z); }

	public float getYRot() { return yRot; }
	public float getXRot() { return xRot; }
	public void setYRot(float v) { yRot = v; }
	public void setXRot(float v) { xRot = Math.max(-90, Math.min(90, v)); }

	/** Standing on something: a block right below the feet, or the stand-in world's stone floor. */
	public boolean onGround() {
		BlockPos below = BlockPos.containing(x, y - 0.01, z);
		return !level.getBlockState(below).getCollisionShape(level, below).isEmpty();
	}

	public void setPos(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public BlockPos blockPosition() { return BlockPos.containing(x, y, z); }

	/** The horizontal direction the entity faces. */
	public Direction getDirection() { return Direction.fromYRot(yRot); }

	public float getEyeHeight() { return 1.62F; }

	/** True when the block at eye height stops movement. */
	public boolean isInWall() {
		BlockPos eye = BlockPos.containing(x, y + getEyeHeight(), z);
		return !level.getBlockState(eye).getCollisionShape(level, eye).isEmpty();
	}

	public boolean isSpectator() { return false; }

	public abstract Component getName();

	public String getScoreboardName() { return getName().getString(); }

	public PlayerTeam getTeam() { return level.getScoreboard().getPlayersTeam(getScoreboardName()); }

	public AABB getBoundingBox() {
		return new AABB(x - 0.3, y, z - 0.3, x + 0.3, y + 1.8, z + 0.3);
	}

	/** Moves to the level and place; the relative set makes those coordinates offsets. */
	public boolean teleportTo(ServerLevel to, double x, double y, double z, Set<Relative> relative, float yRot,
			float xRot, boolean resetCamera) {
		level = to;
		setPos(relative.contains(Relative.X) ? this.x + x : x, relative.contains(Relative.Y) ? this.y + y : y,
				relative.contains(Relative.Z) ? this.z + z : z);
		setYRot(relative.contains(Relative.Y_ROT) ? yRot + this.yRot : yRot);
		setXRot(relative.contains(Relative.X_ROT) ? xRot + this.xRot : xRot);
		return true;
	}

	/** Recomputes the hitbox after a size change; the box here follows the scale on demand. */
	public void refreshDimensions() {
	}
}
