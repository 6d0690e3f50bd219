/*
 * Builds a `Stamp` of ARGB pixels for one face of a block state. It fetches the baked model,
 * collects its parts with a fixed seed and picks a quad for the face. Then it reads mip level 0 of
 * that quad's sprite and multiplies it by the in-world tint. A missing model, quad or sprite falls
 * back to the untinted particle sprite. The result is null when no image can be read. `Stamp`
 * offers wrapped pixel lookups and an alpha-weighted average colour.
 */
package dev.torvino.chameleon.client.paint;

import com.mojang.blaze3d.platform.NativeImage;

import dev.torvino.chameleon.client.mixin.SpriteContentsAccessor;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.color.block.BlockTintSource;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

/** Samples the atlas texture of one face of a block state, tinted as in the world, falling back to
 *  the block's particle texture. */
public final class BlockTextureSampler {

    private BlockTextureSampler() {}

    /** A sampled texture: row-major ARGB pixels of one tile. */
    public record Stamp(int[] pixels, int width, int height) {

        /** ARGB at {@code (x, y)}, wrapping around the tile. */
        public int sample(int x, int y) {
            // `floorMod` makes negative coordinates wrap too: x = -1 on a 16-wide tile reads
            // column 15.
            int sx = Math.floorMod(x, width);
            int sy = Math.floorMod(y, height);
            return pixels[sy * width + sx];
        }

        /** Alpha-weighted average color of the tile, fully opaque; white if the tile is fully transparent. */
        public int averageColor() {
            // Long sums, because each pixel adds up to 255*255 per channel and large tiles would
            // overflow an int.
            long r = 0, g = 0, b = 0, wsum = 0;
            for (int argb : pixels) {
                int a = (argb >>> 24) & 0xFF;
                if (a == 0) continue;
                r += ((argb >> 16) & 0xFF) * (long) a;
                g += ((argb >> 8) & 0xFF) * (long) a;
                b += (argb & 0xFF) * (long) a;
                wsum += a;
            }
            if (wsum == 0) return 0xFFFFFFFF;
            // Example: one opaque red pixel and one blue pixel with alpha 85 give red 255*255/340
            // = 191 and blue 255*85/340 = 63.
            return 0xFF000000 | (int) (r / wsum) << 16 | (int) (g / wsum) << 8 | (int) (b / wsum);
        }
    }

    /** Sample {@code state} viewed from {@code face} in {@code level} at {@code pos}; null on failure. */
    public static Stamp sample(ClientLevel level, BlockPos pos, BlockState state, Direction face) {
        Minecraft mc = Minecraft.getInstance();
        BlockStateModel model = mc.getModelManager().getBlockStateModelSet().get(state);
        if (model == null) return sampleParticle(state);

        List<BlockStateModelPart> parts = new ArrayList<>();
        // A fixed seed makes models with random variants yield the same parts on every call, so
        // the same block always samples the same way.
        model.collectParts(RandomSource.create(42L), parts);
        BakedQuad quad = findFaceQuad(parts, face);
        if (quad == null) return sampleParticle(state);

        TextureAtlasSprite sprite = quad.materialInfo().sprite();
        if (sprite == null) return sampleParticle(state);

        // White means no tint; `readSprite` then copies the pixels unchanged.
        int tint = 0xFFFFFF;
        int tintIndex = quad.materialInfo().tintIndex();
        // Tint applies only when the quad has a tint index and both a level and a position were
        // given; otherwise the texture stays untinted.
        if (tintIndex >= 0 && level != null && pos != null) {
            BlockTintSource src = mc.getBlockColors().getTintSource(state, tintIndex);
            // The alpha byte is forced to full; `readSprite` uses only the RGB bytes.
            if (src != null) tint = src.colorInWorld(state, level, pos) | 0xFF000000;
        }
        return readSprite(sprite, tint);
    }

    /** The quad to sample: the face-culled quad for {@code face} if present, else an unculled quad facing
     *  {@code face}, else the first unculled quad. */
    private static BakedQuad findFaceQuad(List<BlockStateModelPart> parts, Direction face) {
        BakedQuad facing = null, fallback = null;
        for (BlockStateModelPart part : parts) {
            List<BakedQuad> culled = part.getQuads(face);
            // A face-culled quad from the first part that has one wins at once, even over unculled
            // quads seen in earlier parts.
            if (!culled.isEmpty()) return culled.get(0);
            for (BakedQuad q : part.getQuads(null)) {
                // Only the first match of each kind is kept.
                if (facing == null && q.direction() == face) facing = q;
                if (fallback == null) fallback = q;
            }
        }
        // Null when no part has any quad for this face or any unculled quad, which sends the
        // caller to the particle fallback.
        return facing != null ? facing : fallback;
    }

    private static Stamp sampleParticle(BlockState state) {
        Minecraft mc = Minecraft.getInstance();
        Material.Baked material = mc.getModelManager().getBlockStateModelSet().getParticleMaterial(state);
        TextureAtlasSprite sprite = material != null ? material.sprite() : null;
        // The particle path is never tinted.
        return sprite == null ? null : readSprite(sprite, 0xFFFFFF);
    }

    private static Stamp readSprite(TextureAtlasSprite sprite, int tint) {
        SpriteContents contents = sprite.contents();
        // The cast goes through `Object` because the compiler does not know `SpriteContents`
        // implements the accessor interface, which the mixin adds.
        NativeImage[] mips = ((SpriteContentsAccessor) (Object) contents).mecha$byMipLevel();
        if (mips == null || mips.length == 0 || mips[0] == null) return null;
        NativeImage image = mips[0];
        // The tile size comes from the contents, and only that region of the level-0 image is
        // read.
        int w = contents.width(), h = contents.height();
        if (w <= 0 || h <= 0) return null;

        int tr = (tint >> 16) & 0xFF, tg = (tint >> 8) & 0xFF, tb = tint & 0xFF;
        // A white tint skips the per-pixel multiply.
        boolean tinted = (tint & 0xFFFFFF) != 0xFFFFFF;

        int[] px = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int argb = image.getPixel(x, y);
                if (tinted) {
                    // Alpha is kept as is; only the colour channels are tinted.
                    int a = argb & 0xFF000000;
                    // Each channel scales by tint/255. For example, 200 under tint 128 gives
                    // 200*128/255 = 100.
                    int r = ((argb >> 16) & 0xFF) * tr / 255;
                    int g = ((argb >> 8) & 0xFF) * tg / 255;
                    int b = (argb & 0xFF) * tb / 255;
                    argb = a | (r << 16) | (g << 8) | b;
                }
                // Stored row-major, matching the lookup in `Stamp.sample`.
                px[y * w + x] = argb;
            }
        }
        return new Stamp(px, w, h);
    }
}
