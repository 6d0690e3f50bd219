// Stand-in for Minecraft's ModelPart (not the real class): a bone's pivot (in model pixels) and
// rotation (radians).
package net.minecraft.client.model.geom;

public class ModelPart {
	public float x, y, z;
	public float xRot, yRot, zRot;

	public ModelPart(float x, float y, float z) { setPos(x, y, z); }

	public void setPos(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public void setRotation(float xRot, float yRot, float zRot) {
		this.xRot = xRot;
		this.yRot = yRot;
		this.zRot = zRot;
	}
}
