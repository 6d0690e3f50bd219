// Stand-in for Minecraft's Player (not the real class): name, food and permissions.
package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.entity.Avatar;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.level.Level;

public abstract class Player extends Avatar {
	private final String name;
	private final FoodData foodData = new FoodData();

	protected Player(Level level, UUID uuid, String name) {
		super(level, uuid);
		this.name = name;
	}

	@Override
	public Component getName() { return Component.literal(name); }

	public FoodData getFoodData() { return foodData; }

	public abstract PermissionSet permissions();

	@Override
	public abstract boolean isSpectator();

	/**
	 * Prints the line to standard output instead of sending it to the player's client.
	 */
	public void sendSystemMessage(Component message) {
		System.out.println("[chat to " + name + "] " + ChatLog.format(message));
	}
}
