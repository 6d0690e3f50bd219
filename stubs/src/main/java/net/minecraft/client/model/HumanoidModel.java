// Stand-in for Minecraft's HumanoidModel (not the real class): the six bones of a humanoid, at their
// rest pivots.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;

public class HumanoidModel<S> {
	public final ModelPart head = new ModelPart(0F, 0F, 0F);
	public final ModelPart body = new ModelPart(0F, 0F, 0F);
	public final ModelPart rightArm = new ModelPart(-5F, 2F, 0F);
	public final ModelPart leftArm = new ModelPart(5F, 2F, 0F);
	public final ModelPart rightLeg = new ModelPart(-1.9F, 12F, 0F);
	public final ModelPart leftLeg = new ModelPart(1.9F, 12F, 0F);
}
