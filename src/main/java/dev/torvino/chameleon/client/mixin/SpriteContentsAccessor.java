/*
 * Mixin accessor for the private `byMipLevel` array in `SpriteContents`; `BlockTextureSampler`
 * reads level 0 through it.
 */
package dev.torvino.chameleon.client.mixin;

import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.client.renderer.texture.SpriteContents;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Exposes the sprite's per-mip-level images. */
@Mixin(SpriteContents.class)
public interface SpriteContentsAccessor {
    @Accessor("byMipLevel")
    NativeImage[] mecha$byMipLevel();
}
