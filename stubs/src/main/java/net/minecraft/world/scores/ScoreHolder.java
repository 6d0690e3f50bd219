// Stand-in for Minecraft's ScoreHolder (not the real interface): a name that holds scores.
package net.minecraft.world.scores;

public interface ScoreHolder {
	String getScoreboardName();

	static ScoreHolder forNameOnly(String name) { return () -> name; }
}
