// Stand-in for Minecraft's MinecraftServer (not the real class): the three levels, the player
// list, the scoreboard, commands, a task queue and the tick, firing Fabric's lifecycle, command
// registration and tick events where the game does.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.Commands;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.util.thread.BlockableEventLoop;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.scores.Scoreboard;

public class MinecraftServer extends BlockableEventLoop {
	private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
	private final PlayerList playerList = new PlayerList(this);
	private final Scoreboard scoreboard = new Scoreboard();
	private Commands commands;
	private int tickCount;

	public MinecraftServer() {
		for (ResourceKey<Level> k : new ResourceKey[]{Level.OVERWORLD, Level.NETHER, Level.END}) {
			levels.put(k, new ServerLevel(this, k));
		}
	}

	/** Registers the commands, then fires SERVER_STARTED. */
	public void start() {
		commands = new Commands();
		CommandRegistrationCallback.EVENT.invoker().register(commands.getDispatcher(), new CommandBuildContext(),
				Commands.CommandSelection.INTEGRATED);
		ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(this);
	}

	/** One game tick: queued tasks, effects running down, then END_SERVER_TICK. */
	public void tickServer() {
		runAllTasks();
		for (ServerPlayer p : playerList.getPlayers()) p.tickEffects();
		ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
		tickCount++;
	}

	public int getTickCount() { return tickCount; }

	public PlayerList getPlayerList() { return playerList; }

	public Scoreboard getScoreboard() { return scoreboard; }

	public Commands getCommands() { return commands; }

	public ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }

	public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }

	public GameType getDefaultGameType() { return GameType.SURVIVAL; }
}
