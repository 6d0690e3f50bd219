// Stand-in for Fabric API's FabricSpriteSet (not the real interface): the sprites a particle type's
// definition names.
package net.fabricmc.fabric.api.client.particle.v1;

import java.util.List;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.util.RandomSource;

public interface FabricSpriteSet {
	/** The sprite for that point of a lifetime, first to last. */
	TextureAtlasSprite get(int age, int maxAge);

	TextureAtlasSprite get(RandomSource random);

	List<TextureAtlasSprite> getSprites();
}
