// Stand-in for Minecraft's DeltaTracker (not the real interface): the part of a tick a frame is drawn at.
package net.minecraft.client;

public interface DeltaTracker {
	/** A frame drawn on a whole tick. */
	DeltaTracker ONE = runsNormally -> 1f;

	float getGameTimeDeltaPartialTick(boolean runsNormally);
}
