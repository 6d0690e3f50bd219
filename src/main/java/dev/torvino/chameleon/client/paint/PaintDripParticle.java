package dev.torvino.chameleon.client.paint;

import dev.torvino.chameleon.paint.PaintDripOptions;

import net.fabricmc.fabric.api.client.particle.v1.FabricSpriteSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SingleQuadParticle;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.util.RandomSource;

/**
 * A paint-colored drip. Gravity pulls it down, air friction slows the push,
 * and it fades in over a few ticks then out near the end of life. Tinted with
 * the drip's chosen color.
 */
public class PaintDripParticle extends SingleQuadParticle {
    /**
     * Both values are in ticks. FADE_IN also sets how long the drop takes to grow to full size.
     */
    private static final int FADE_IN = 3;
    private static final int FADE_OUT = 7;

    private final Layer layer;
    private final float baseQuadSize;

    protected PaintDripParticle(ClientLevel level, double x, double y, double z, double vx, double vy, double vz, int color, TextureAtlasSprite sprite) {
        super(level, x, y, z, sprite);
        this.setParticleSpeed(vx, vy, vz);

        // Paint tint with a slight per-drop brightness jitter so a streak of
        // drips doesn't read as one flat slab.
        float jitter = 0.92F + this.random.nextFloat() * 0.08F;
        this.rCol = Math.min(1.0F, ((color >> 16) & 0xFF) / 255.0F * jitter);
        this.gCol = Math.min(1.0F, ((color >> 8) & 0xFF) / 255.0F * jitter);
        this.bCol = Math.min(1.0F, (color & 0xFF) / 255.0F * jitter);
        // Starts invisible. tick() raises alpha over the first FADE_IN ticks.
        this.alpha = 0.0F;

        // Gravity is read once at spawn, so a settings change only affects new drips.
        this.gravity = PaintSettings.dripSpeed().gravity;
        this.friction = 0.97F;
        this.hasPhysics = true;
        // Each drop is 0.5 to 0.9 of the default quad size.
        this.quadSize *= 0.5F + this.random.nextFloat() * 0.4F;
        this.baseQuadSize = this.quadSize;

        // Each drop lives 25 to 44 ticks.
        this.lifetime = 25 + this.random.nextInt(20);

        // Stagger spin so a burst isn't motionless and coplanar.
        this.roll = this.oRoll = (this.random.nextFloat() - 0.5F) * (float) Math.PI;

        this.layer = Layer.bySprite(sprite);
    }

    @Override
    public void tick() {
        // Copied before super.tick so frame interpolation of roll starts from this tick's value.
        this.oRoll = this.roll;
        super.tick();
        if (this.age < FADE_IN) {
            // Ages 0, 1 and 2 give alpha 1/3, 2/3 and 1.
            this.alpha = (this.age + 1) / (float) FADE_IN;
        } else if (this.age > this.lifetime - FADE_OUT) {
            // Loses 1/7 per tick once age passes lifetime - 7, floored at 0.
            this.alpha = Math.max(0.0F, this.alpha - 1.0F / FADE_OUT);
        } else {
            this.alpha = 1.0F;
        }
    }

    @Override
    public float getQuadSize(float partialTick) {
        // Swell in as it fades up, then taper while it goes — a droplet
        // forming and dissolving instead of a constant-size chip.
        float life = (this.age + partialTick) / this.lifetime;
        float grow = Math.min(1.0F, (this.age + partialTick) / FADE_IN);
        // Shrinking starts at 60% of life and reaches half size at the end. At life 0.8: 1 - 0.5 *
        // 0.2 / 0.4 = 0.75.
        float shrink = 1.0F - 0.5F * Math.max(0.0F, life - 0.6F) / 0.4F;
        return this.baseQuadSize * grow * shrink;
    }

    @Override
    protected Layer getLayer() {
        return this.layer;
    }

    public static class Provider implements ParticleProvider<PaintDripOptions> {
        private final FabricSpriteSet sprites;

        public Provider(FabricSpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle createParticle(PaintDripOptions options, ClientLevel level, double x, double y, double z, double vx, double vy, double vz, RandomSource random) {
            return new PaintDripParticle(level, x, y, z, vx, vy, vz, options.color(), sprites.get(random));
        }
    }
}
