// Stand-in for Minecraft's Scoreboard (not the real class): teams, objectives and scores.
package net.minecraft.world.scores;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.world.scores.criteria.ObjectiveCriteria;

/**
 * Changes here announce nothing, unlike Minecraft's Scoreboard, which calls hooks such as
 * onTeamAdded and onScoreChanged that the server uses to update players.
 */
public class Scoreboard {
	private final Map<String, PlayerTeam> teams = new LinkedHashMap<>();
	private final Map<String, PlayerTeam> teamOfPlayer = new HashMap<>();
	private final Map<String, Objective> objectives = new LinkedHashMap<>();
	private final Map<Objective, Map<String, int[]>> scores = new HashMap<>();

	public PlayerTeam getPlayerTeam(String name) { return teams.get(name); }

	public Collection<PlayerTeam> getPlayerTeams() { return teams.values(); }

	public PlayerTeam addPlayerTeam(String name) {
		if (teams.containsKey(name)) throw new IllegalArgumentException("A team named '" + name + "' already exists");
		PlayerTeam t = new PlayerTeam(name);
		teams.put(name, t);
		return t;
	}

	public void removePlayerTeam(PlayerTeam team) {
		teams.remove(team.getName());
		team.getPlayers().forEach(teamOfPlayer::remove);
	}

	public PlayerTeam getPlayersTeam(String player) { return teamOfPlayer.get(player); }

	public boolean addPlayerToTeam(String player, PlayerTeam team) {
		removePlayerFromTeam(player);
		teamOfPlayer.put(player, team);
		team.getPlayers().add(player);
		return true;
	}

	public boolean removePlayerFromTeam(String player) {
		PlayerTeam t = teamOfPlayer.remove(player);
		if (t == null) return false;
		t.getPlayers().remove(player);
		return true;
	}

	public Objective getObjective(String name) { return objectives.get(name); }

	public Objective addObjective(String name, ObjectiveCriteria criteria, Component displayName,
			ObjectiveCriteria.RenderType renderType, boolean displayAutoUpdate, Object numberFormat) {
		// The render type, auto-update flag and number format are ignored here; Minecraft's
		// Objective keeps them for display.
		if (objectives.containsKey(name)) throw new IllegalArgumentException("An objective named '" + name + "' already exists");
		Objective o = new Objective(name, criteria, displayName);
		objectives.put(name, o);
		return o;
	}

	public ScoreAccess getOrCreatePlayerScore(ScoreHolder holder, Objective objective) {
		int[] cell = scores.computeIfAbsent(objective, o -> new LinkedHashMap<>())
				.computeIfAbsent(holder.getScoreboardName(), n -> new int[1]);
		return new ScoreAccess() {
			public int get() { return cell[0]; }
			public void set(int value) { cell[0] = value; }
		};
	}

	public Collection<PlayerScoreEntry> listPlayerScores(Objective objective) {
		List<PlayerScoreEntry> out = new ArrayList<>();
		scores.getOrDefault(objective, Map.of()).forEach((name, cell) -> out.add(new PlayerScoreEntry(name, cell[0])));
		return out;
	}

	public void resetSinglePlayerScore(ScoreHolder holder, Objective objective) {
		Map<String, int[]> m = scores.get(objective);
		if (m != null) m.remove(holder.getScoreboardName());
	}
}
