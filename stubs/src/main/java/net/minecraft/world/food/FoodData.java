// Stand-in for Minecraft's FoodData (not the real class).
package net.minecraft.world.food;

public class FoodData {
	private int foodLevel = 20;
	private float saturation = 5.0F;

	public int getFoodLevel() { return foodLevel; }
	public void setFoodLevel(int v) { foodLevel = v; }
	public float getSaturationLevel() { return saturation; }
	public void setSaturation(float v) { saturation = v; }
}
