package dev.torvino.chameleon.client.paint;

import dev.torvino.chameleon.paint.PaintPose;

/**
 * An {@code AvatarRenderState} carrying its avatar's chosen pose, from the renderer to the player
 * model (the field is added by {@code AvatarRenderStateMixin}).
 */
public interface PosedRenderState {
    PaintPose chameleon$getPose();

    void chameleon$setPose(PaintPose pose);
}
