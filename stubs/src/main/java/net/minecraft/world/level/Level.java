// Stand-in for Minecraft's Level (not the real class): a sparse block map over a flat stone floor
// (every block below y 0 is stone), block entities, and sounds, which are printed.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.scores.Scoreboard;

public class Level implements BlockGetter {
	public static final ResourceKey<Level> OVERWORLD = key("overworld");
	public static final ResourceKey<Level> NETHER = key("the_nether");
	public static final ResourceKey<Level> END = key("the_end");

	private final ResourceKey<Level> dimension;
	private final Map<BlockPos, BlockState> blocks = new HashMap<>();
	private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();

	protected Level(ResourceKey<Level> dimension) { this.dimension = dimension; }

	private static ResourceKey<Level> key(String path) {
		return ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace(path));
	}

	public ResourceKey<Level> dimension() { return dimension; }

	public boolean isClientSide() { return false; }

	/**
	 * Always null in this stub, where a server-side level in the game returns its server.
	 */
	public MinecraftServer getServer() { return null; }

	/**
	 * Throws, where the game returns the level's scoreboard, so Entity.getTeam throws here too.
	 */
	public Scoreboard getScoreboard() { throw new UnsupportedOperationException(); }

	@Override
	public BlockState getBlockState(BlockPos pos) {
		BlockState s = blocks.get(pos);
		if (s != null) return s;
		return (pos.getY() < 0 ? Blocks.STONE : Blocks.AIR).defaultBlockState();
	}

	/**
	 * Stores the state and swaps the block entity, with none of the game's neighbour updates,
	 * lighting or client sync.
	 */
	public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
		pos = pos.immutable();
		blocks.put(pos, state);
		BlockEntity be = BlockEntity.create(pos, state);
		if (be == null) blockEntities.remove(pos); else blockEntities.put(pos, be);
		return true;
	}

	@Override
	public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }

	/** Plays a sound for everyone near the place but {@code except}; the stand-in prints it. */
	public void playSound(Entity except, double x, double y, double z, SoundEvent sound, SoundSource source,
			float volume, float pitch) {
		System.out.printf("[sound] %s (%s, pitch %.1f) at %.1f %.1f %.1f%n", sound.location(),
				source.name().toLowerCase(java.util.Locale.ROOT), pitch, x, y, z);
	}
}
