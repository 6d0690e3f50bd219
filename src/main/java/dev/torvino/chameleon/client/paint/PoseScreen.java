package dev.torvino.chameleon.client.paint;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

/**
 * The pose wheel on its own, opened by the pose key outside paint mode. A left click sets the
 * pose under the cursor; any other click, the pose key again or Escape closes it unchanged.
 */
public class PoseScreen extends Screen {

    public PoseScreen() {
        super(Component.literal("Pose"));
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        // The wheel dims the world itself, so no background is drawn.
        RadialPoseMenu.render(g, this.font, this.width, this.height, mouseX, mouseY);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Only a left click picks a pose; any click closes the wheel.
        if (event.button() == 0)
            PaintMode.setPose(RadialPoseMenu.poseForCursor(this.width, this.height, event.x(), event.y()));
        onClose();
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // R toggles the wheel, as in the paint studio; Escape is left to the base screen.
        if (event.key() == GLFW.GLFW_KEY_R) {
            onClose();
            return true;
        }
        return super.keyPressed(event);
    }
}
