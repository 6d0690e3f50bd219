// Stand-in for Minecraft's SingleQuadParticle (not the real class): a particle drawn as one
// textured, tinted quad (nothing is drawn here; the tint, size and roll are kept).
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.Identifier;

public abstract class SingleQuadParticle extends Particle {
	protected TextureAtlasSprite sprite;
	protected float quadSize = 0.1F * (random.nextFloat() * 0.5F + 0.5F) * 2.0F;
	protected float rCol = 1.0F, gCol = 1.0F, bCol = 1.0F, alpha = 1.0F;
	protected float roll, oRoll;

	protected SingleQuadParticle(ClientLevel level, double x, double y, double z, TextureAtlasSprite sprite) {
		super(level, x, y, z);
		this.sprite = sprite;
	}

	public float getQuadSize(float partialTick) { return quadSize; }

	protected abstract Layer getLayer();

	public TextureAtlasSprite getSprite() { return sprite; }

	/** The tint as ARGB. */
	public int getColor() {
		return Math.round(alpha * 255) << 24 | Math.round(rCol * 255) << 16 | Math.round(gCol * 255) << 8 | Math.round(bCol * 255);
	}

	/** Which pass draws the quad: opaque (cut-out) or translucent, and from which atlas. */
	public record Layer(boolean translucent, Identifier textureAtlasLocation) {
		private static final Identifier PARTICLES = Identifier.withDefaultNamespace("textures/atlas/particles.png");
		public static final Layer OPAQUE = new Layer(false, PARTICLES);
		public static final Layer TRANSLUCENT = new Layer(true, PARTICLES);

		/** Translucent when the sprite has partly transparent pixels. */
		public static Layer bySprite(TextureAtlasSprite sprite) {
			return sprite.contents().hasTranslucentPixels() ? TRANSLUCENT : OPAQUE;
		}
	}
}
