// Stand-in for Minecraft's block state model set (not the real class): models and particle
// materials by block state. No block models or textures ship with the stand-in: a block has no
// model, and its particle sprite is a plain 16x16 tile of its map colour (air has none).
package net.minecraft.client.resources.model;

import com.mojang.blaze3d.platform.NativeImage;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.state.BlockState;

public class BlockStateModelSet {
	private static final Identifier ATLAS = Identifier.withDefaultNamespace("textures/atlas/blocks.png");
	private final Map<BlockState, Material.Baked> particles = new HashMap<>();

	/** The state's model, or null: there are none here. */
	public BlockStateModel get(BlockState state) { return null; }

	/** The state's particle material: a tile of the block's map colour, or null for air. */
	public Material.Baked getParticleMaterial(BlockState state) {
		if (state.isAir()) return null;
		return particles.computeIfAbsent(state, s -> {
			NativeImage tile = new NativeImage(16, 16, false);
			int argb = 0xFF000000 | s.getBlock().defaultMapColor().col;
			for (int y = 0; y < 16; y++) for (int x = 0; x < 16; x++) tile.setPixel(x, y, argb);
			Identifier id = Identifier.fromNamespaceAndPath(s.getBlock().id().getNamespace(), "block/" + s.getBlock().id().getPath());
			return new Material.Baked(new Material(ATLAS, id), new TextureAtlasSprite(ATLAS, new SpriteContents(id, tile)));
		});
	}
}
