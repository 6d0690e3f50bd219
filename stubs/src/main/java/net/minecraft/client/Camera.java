// Stand-in for Minecraft's Camera (not the real class): a position, yaw and pitch, and a perspective
// projection (vertical fov 70) over the window's aspect ratio.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

public class Camera {
	public static final float FOV = 70.0F;
	/** How far a third-person camera sits from the eyes. */
	public static final double THIRD_PERSON_DISTANCE = 4.0;

	private Vec3 position = Vec3.ZERO;
	private float yRot, xRot;
	private float aspect = 16F / 9F;

	/**
	 * Puts the camera at the entity's eyes, looking where it looks; a third-person camera then backs
	 * off 4 blocks along its own view (turned round for the front view, so it faces the entity).
	 */
	public void setup(Entity entity, CameraType type, float aspectRatio) {
		aspect = aspectRatio;
		yRot = entity.getYRot();
		xRot = entity.getXRot();
		if (type.isMirrored()) {
			yRot += 180F;
			xRot = -xRot;
		}
		Vec3 eyes = new Vec3(entity.getX(), entity.getY() + entity.getEyeHeight(), entity.getZ());
		position = type.isFirstPerson() ? eyes : eyes.subtract(forward().scale(THIRD_PERSON_DISTANCE));
	}

	public Vec3 position() { return position; }

	/** Unit view direction: yaw 0 looks to +Z, yaw 90 to -X, positive pitch looks down. */
	public Vec3 forward() { return direction(yRot, xRot); }

	private static Vec3 direction(float yaw, float pitch) {
		double y = Math.toRadians(yaw), p = Math.toRadians(pitch);
		return new Vec3(-Math.sin(y) * Math.cos(p), -Math.sin(p), Math.cos(y) * Math.cos(p));
	}

	/** The projection times the view rotation (no translation): camera-relative world points to clip space. */
	public Matrix4f getViewRotationProjectionMatrix(Matrix4f dest) {
		Vec3 f = forward(), up = direction(yRot, xRot - 90F);
		Matrix4f view = new Matrix4f().setLookAlong((float) f.x, (float) f.y, (float) f.z,
				(float) up.x, (float) up.y, (float) up.z);
		return dest.setPerspective((float) Math.toRadians(FOV), aspect, 0.05F, 1000F).mul(view);
	}
}
