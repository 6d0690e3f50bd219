// Stand-in for Minecraft's PlayerTeam (not the real class): a named team, its members and rules.
package net.minecraft.world.scores;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.ChatFormatting;

public class PlayerTeam extends Team {
	private final String name;
	private final Set<String> players = new LinkedHashSet<>();
	private ChatFormatting color = ChatFormatting.RESET;
	private Visibility nameTagVisibility = Visibility.ALWAYS;
	private CollisionRule collisionRule = CollisionRule.ALWAYS;
	private boolean seeFriendlyInvisibles = true;

	public PlayerTeam(String name) { this.name = name; }

	public String getName() { return name; }

	public Set<String> getPlayers() { return players; }

	public ChatFormatting getColor() { return color; }
	/**
	 * These setters only store the value; Minecraft's PlayerTeam setters also tell the scoreboard
	 * through onTeamChanged.
	 */
	public void setColor(ChatFormatting c) { color = c; }
	public Visibility getNameTagVisibility() { return nameTagVisibility; }
	public void setNameTagVisibility(Visibility v) { nameTagVisibility = v; }
	public CollisionRule getCollisionRule() { return collisionRule; }
	public void setCollisionRule(CollisionRule r) { collisionRule = r; }
	public boolean canSeeFriendlyInvisibles() { return seeFriendlyInvisibles; }
	public void setSeeFriendlyInvisibles(boolean v) { seeFriendlyInvisibles = v; }
}
