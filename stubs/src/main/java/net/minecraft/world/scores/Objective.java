// Stand-in for Minecraft's Objective (not the real class).
package net.minecraft.world.scores;

import net.minecraft.network.chat.Component;
import net.minecraft.world.scores.criteria.ObjectiveCriteria;

public record Objective(String name, ObjectiveCriteria criteria, Component displayName) {
	public String getName() { return name; }
}
