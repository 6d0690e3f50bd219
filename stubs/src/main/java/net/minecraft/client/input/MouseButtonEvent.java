// Stand-in for Minecraft's MouseButtonEvent (not the real class): a mouse button at a GUI position.
package net.minecraft.client.input;

/** {@code button}: 0 left, 1 right, 2 middle. */
public record MouseButtonEvent(double x, double y, int button) {
}
