// Stand-in for Blaze3D's RenderPipeline (not the real class): only a name, nothing is drawn.
package com.mojang.blaze3d.pipeline;

public record RenderPipeline(String name) {
}
