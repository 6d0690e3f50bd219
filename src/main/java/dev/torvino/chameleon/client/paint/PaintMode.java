/*
 * Holds the client's paint-session state as static fields and turns tool use into canvas edits.
 * enter saves the camera type, hideGui and view rotation, locks yaw, makes sure a canvas exists
 * and opens PaintScreen; onScreenClosed puts those saved values back. applyToolAt builds parallel
 * texel and color lists for the current tool, writes them to PaintCanvasManager and sends the same
 * arrays in one PaintStrokePayload. Undo and redo keep whole 64x64 canvas snapshots, and a
 * snapshot is only taken when snapshotForUndo runs before the change; loadCanvas and clearCanvas
 * do this themselves, applyToolAt does not.
 */
package dev.torvino.chameleon.client.paint;

import dev.torvino.chameleon.paint.PaintGeometry;
import dev.torvino.chameleon.paint.PaintPose;
import dev.torvino.chameleon.paint.net.PaintClearPayload;
import dev.torvino.chameleon.paint.net.PaintEnterPayload;
import dev.torvino.chameleon.paint.net.PaintPosePayload;
import dev.torvino.chameleon.paint.net.PaintStrokePayload;
import dev.torvino.chameleon.paint.net.PaintWhistlePayload;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;

/**
 * Paint mode. {@link #enter()} switches to third-person, flips HUD off,
 * seeds the local body-yaw lock from the player's current body rotation, and
 * opens {@link PaintScreen}. Closing it restores the previous camera, rotation
 * and hideGui.
 */
public final class PaintMode {
    private PaintMode() {}

    /**
     * True from enter until onScreenClosed restores state; the guard there makes a second close a
     * no-op.
     */
    private static boolean active;
    /**
     * These four are written by enter and read back only by onScreenClosed.
     */
    private static CameraType previousCamera = CameraType.FIRST_PERSON;
    private static boolean previousHideGui;
    private static float previousYRot;
    private static float previousXRot;

    private static PaintTool tool = PaintTool.BRUSH;
    private static int selectedColorArgb = 0xFFE53935; // default red
    /**
     * Kept within 1..8 by setBrushSize.
     */
    private static int brushSize = 1;                  // 1..8
    private static BlockTextureSampler.Stamp stamp;

    private static float bodyYaw;
    /**
     * True only while openOverlay swaps in a child screen, so onScreenClosed ignores the close of
     * the paint screen during that swap.
     */
    private static boolean navigatingOverlay;

    public static boolean isActive() {
        return active;
    }

    public static void toggle() {
        if (active) exit(); else enter();
    }

    public static void enter() {
        Minecraft mc = Minecraft.getInstance();
        // Without a player and level nothing is saved or changed.
        if (mc.player == null || mc.level == null) return;
        previousCamera = mc.options.getCameraType();
        previousHideGui = mc.options.hideGui;
        mc.options.setCameraType(CameraType.THIRD_PERSON_BACK);
        // hideGui is only flipped when it was off, so it is on during painting either way.
        if (!previousHideGui) mc.options.hideGui = !mc.options.hideGui;
        active = true;

        // Lock body yaw to the current body rotation and level the view.
        bodyYaw = mc.player.yBodyRot;
        // The view rotation is saved before it is overwritten, for onScreenClosed.
        previousYRot = mc.player.getYRot();
        previousXRot = mc.player.getXRot();
        // The camera faces the body's direction with pitch zero.
        mc.player.setYRot(bodyYaw);
        mc.player.setXRot(0.0F);

        // Ensure a canvas exists for rendering.
        UUID self = mc.player.getUUID();
        if (!PaintCanvasManager.has(self)) {
            PaintCanvasManager.setFull(self, PaintGeometry.blankCanvas());
        }
        // History starts empty each session, so undo never reaches a canvas from an earlier
        // session.
        undoStack.clear();
        redoStack.clear();
        ClientPlayNetworking.send(PaintEnterPayload.INSTANCE);
        mc.setScreen(new PaintScreen());
    }

    public static void exit() {
        Minecraft mc = Minecraft.getInstance();
        // With the paint screen not showing, state is restored here directly; otherwise this
        // branch only closes the screen.
        if (!(mc.screen instanceof PaintScreen)) {
            onScreenClosed();
            return;
        }
        mc.setScreen(null);
    }

    public static void openOverlay(Screen child) {
        navigatingOverlay = true;
        // finally clears the flag even if setScreen throws, so later closes are not ignored.
        try {
            Minecraft.getInstance().setScreen(child);
        } finally {
            navigatingOverlay = false;
        }
    }

    public static void onScreenClosed() {
        // Returns early on a repeat call or during an overlay swap.
        if (!active || navigatingOverlay) return;
        Minecraft mc = Minecraft.getInstance();
        active = false;
        PoseCapture.reset();
        if (mc.player != null) {
            mc.player.setYRot(previousYRot);
            mc.player.setXRot(previousXRot);
        }
        mc.options.setCameraType(previousCamera);
        // Toggled back only if the value differs from the saved one.
        if (mc.options.hideGui != previousHideGui) mc.options.hideGui = !mc.options.hideGui;
    }

    public static float getBodyYaw() {
        return bodyYaw;
    }

    /** Keep head and body locked to the paint yaw. */
    public static void applyRotation(LocalPlayer player) {
        // Setting each current and previous (O) rotation to the same value leaves nothing to
        // interpolate between ticks, so head, body and view stay still.
        player.setYBodyRot(bodyYaw);
        player.yBodyRotO = bodyYaw;
        player.setYHeadRot(bodyYaw);
        player.yHeadRotO = bodyYaw;
        player.yRotO = player.getYRot();
        player.xRotO = player.getXRot();
    }

    // ===== Tool / color =====

    public static PaintTool getTool() {
        return tool;
    }

    public static void setTool(PaintTool t) {
        tool = t;
    }

    public static int getSelectedColorArgb() {
        return selectedColorArgb;
    }

    public static void setSelectedColorArgb(int argb) {
        selectedColorArgb = argb;
    }

    /** The color the next stroke writes — depends on the active tool. */
    public static int getActivePaintColor() {
        // Eraser writes white; stamp uses the stamp's average color, or the selected color when no
        // stamp is set.
        return switch (tool) {
            case ERASER -> PaintGeometry.WHITE_ARGB;
            case STAMP -> stamp != null ? stamp.averageColor() : selectedColorArgb;
            default -> selectedColorArgb;
        };
    }

    // ===== Stamp =====

    public static BlockTextureSampler.Stamp getStamp() {
        return stamp;
    }

    public static boolean hasStamp() {
        return stamp != null;
    }

    public static void setStamp(BlockTextureSampler.Stamp s) {
        stamp = s;
    }

    public static int getBrushSize() {
        return brushSize;
    }

    public static void setBrushSize(int size) {
        // For example, 0 becomes 1 and 12 becomes 8.
        brushSize = Math.max(1, Math.min(8, size));
    }

    // ===== Painting =====

    /**
     * Apply the current tool at (hitU,hitV): paint the texels on the local
     * canvas, then send the whole batch as ONE {@link PaintStrokePayload}.
     */
    public static void applyToolAt(int hitU, int hitV) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;
        UUID self = mc.player.getUUID();
        List<Integer> texels = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();

        switch (tool) {
            case ERASER -> brush(hitU, hitV, texels, colors, (u, v) -> PaintGeometry.WHITE_ARGB);
            case STAMP -> brush(hitU, hitV, texels, colors, (u, v) -> {
                if (stamp == null) return selectedColorArgb;
                // Stamp coordinates are relative to the origin of the body region containing the
                // texel, so the pattern starts fresh on each region.
                int c = stamp.sample(u - PaintGeometry.regionOriginU(u, v), v - PaintGeometry.regionOriginV(u, v));
                // Returning 0 makes brush skip the texel.
                return (c >>> 24) < 0x33 ? 0 : c; // transparent stamp pixels don't paint
            });
            case BRUSH -> brush(hitU, hitV, texels, colors, (u, v) -> selectedColorArgb);
            case SPRAY -> spray(hitU, hitV, texels, colors);
            // Lighten and darken read each texel's current color and shift every channel by 32.
            case LIGHTEN -> brush(hitU, hitV, texels, colors, (u, v) -> shade(PaintCanvasManager.getPixelArgb(self, u, v), +32));
            case DARKEN -> brush(hitU, hitV, texels, colors, (u, v) -> shade(PaintCanvasManager.getPixelArgb(self, u, v), -32));
            case FILL -> floodFill(self, hitU, hitV, texels, colors);
            case REPLACE -> replace(self, hitU, hitV, texels, colors);
            case EYEDROPPER -> {
                // The eyedropper leaves the canvas alone and sends nothing.
                return; // no canvas change
            }
        }

        // An empty batch means no upload and no packet.
        if (texels.isEmpty()) return;
        int[] t = toIntArray(texels);
        int[] c = toIntArray(colors);
        // The local canvas and the packet use the same arrays, so viewers receive exactly what was
        // drawn here.
        PaintCanvasManager.applyTexels(self, t, c);
        ClientPlayNetworking.send(new PaintStrokePayload(self, t, c));
    }

    /** The paintable-only brush footprint around (cu,cv) with a per-texel color fn. */
    private static void brush(int cu, int cv, List<Integer> texels, List<Integer> colors, ColorFn fn) {
        PaintGeometry.forEachBrushTexel(cu, cv, brushSize, (u, v) -> {
            int c = fn.color(u, v);
            // 0 works as a skip marker, so a color fn can never paint the value 0 itself.
            if (c == 0) return; // color fn said "don't paint this texel"
            // Row-major index on the 64-wide canvas, e.g. (10, 3) becomes 3 * 64 + 10 = 202.
            texels.add(v * TEXW + u);
            colors.add(c);
        });
    }

    private static final Random RANDOM = new Random();

    private static void spray(int cu, int cv, List<Integer> texels, List<Integer> colors) {
        // Airbrush: a footprint of at least radius 3 with about 45% of the
        // texels kept — a speckled mist, still one packet.
        PaintGeometry.forEachBrushTexel(cu, cv, Math.max(brushSize, 3), (u, v) -> {
            // About 45 of every 100 texels pass, giving a speckled mist.
            if (RANDOM.nextInt(100) < 45) {
                texels.add(v * TEXW + u);
                colors.add(selectedColorArgb);
            }
        });
    }

    /**
     * Same width as the canvas texture, so texel indices match those PaintCanvasManager decodes.
     */
    private static final int TEXW = 64;

    private static void floodFill(UUID self, int cu, int cv, List<Integer> texels, List<Integer> colors) {
        int target = PaintCanvasManager.getPixelArgb(self, cu, cv);
        int fill = selectedColorArgb;
        // When the target already equals the fill color, no texel would change.
        if (target == fill) return; // nothing to change
        // Iterative flood fill over the base texels only.
        boolean[] visited = new boolean[TEXW * TEXW];
        Deque<int[]> stack = new ArrayDeque<>();
        stack.push(new int[]{cu, cv});
        while (!stack.isEmpty()) {
            int[] p = stack.pop();
            int u = p[0], v = p[1];
            if (!PaintGeometry.isBaseTexel(u, v)) continue;
            int idx = v * TEXW + u;
            if (visited[idx]) continue;
            // Spreads in four directions only through texels whose ARGB exactly equals the target.
            if (PaintCanvasManager.getPixelArgb(self, u, v) != target) continue;
            visited[idx] = true;
            texels.add(idx);
            colors.add(fill);
            stack.push(new int[]{u + 1, v});
            stack.push(new int[]{u - 1, v});
            stack.push(new int[]{u, v + 1});
            stack.push(new int[]{u, v - 1});
        }
    }

    private static void replace(UUID self, int cu, int cv, List<Integer> texels, List<Integer> colors) {
        int target = PaintCanvasManager.getPixelArgb(self, cu, cv);
        int fill = selectedColorArgb;
        if (target == fill) return;
        // Unlike floodFill, every base texel of the target color is replaced, whether or not it
        // touches the clicked one.
        for (int v = 0; v < TEXW; v++) {
            for (int u = 0; u < TEXW; u++) {
                if (!PaintGeometry.isBaseTexel(u, v)) continue;
                if (PaintCanvasManager.getPixelArgb(self, u, v) == target) {
                    texels.add(v * TEXW + u);
                    colors.add(fill);
                }
            }
        }
    }

    /**
     * Alpha is always forced to 0xFF; for example, 0x80F0F0F0 lightened gives 0xFFFFFFFF because
     * 240 + 32 clamps to 255.
     */
    private static int shade(int argb, int delta) {
        int r = clampChannel(((argb >> 16) & 0xFF) + delta);
        int g = clampChannel(((argb >> 8) & 0xFF) + delta);
        int b = clampChannel((argb & 0xFF) + delta);
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }

    private static int clampChannel(int v) {
        return v < 0 ? 0 : Math.min(v, 255);
    }

    /** Ask the server to whistle. */
    public static void whistle() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;
        ClientPlayNetworking.send(PaintWhistlePayload.INSTANCE);
    }

    /** Apply a chosen pose locally and sync it to everyone. */
    public static void setPose(PaintPose pose) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;
        UUID self = mc.player.getUUID();
        PaintPoses.set(self, pose);
        ClientPlayNetworking.send(new PaintPosePayload(self, pose.ordinal()));
    }

    /** Replace the canvas with a raw ARGB[4096] snapshot, locally + synced to viewers. */
    public static void loadCanvas(int[] argb) {
        Minecraft mc = Minecraft.getInstance();
        // Null or short arrays are rejected before any undo snapshot is taken.
        if (mc.player == null || argb == null || argb.length < TEXW * TEXW) return;
        snapshotForUndo();
        pushCanvas(argb);
    }

    /** Wipe the body back to the blank canvas, locally + synced to viewers. */
    public static void clearCanvas() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;
        snapshotForUndo();
        UUID self = mc.player.getUUID();
        PaintCanvasManager.clear(self);
        // A clear message is sent instead of a texel list.
        ClientPlayNetworking.send(new PaintClearPayload(self));
    }

    // ===== Undo / redo =====

    private static final int MAX_HISTORY = 40;
    /**
     * Newest snapshot is at the head; the loop in snapshotForUndo drops the oldest past 40.
     */
    private static final Deque<int[]> undoStack = new ArrayDeque<>();
    private static final Deque<int[]> redoStack = new ArrayDeque<>();

    public static boolean canUndo() {
        return !undoStack.isEmpty();
    }

    public static boolean canRedo() {
        return !redoStack.isEmpty();
    }

    /** Call BEFORE mutating the canvas (stroke start, fill, or full replace). */
    public static void snapshotForUndo() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;
        int[] snap = PaintCanvasManager.snapshot(mc.player.getUUID());
        if (snap == null) return;
        undoStack.push(snap);
        while (undoStack.size() > MAX_HISTORY) undoStack.removeLast();
        // A new edit discards the redo branch.
        redoStack.clear();
    }

    public static void undo() {
        step(undoStack, redoStack);
    }

    public static void redo() {
        step(redoStack, undoStack);
    }

    /**
     * The current canvas goes onto the opposite stack before the popped one is shown, so undo and
     * redo can be repeated back and forth.
     */
    private static void step(Deque<int[]> from, Deque<int[]> to) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || from.isEmpty()) return;
        int[] current = PaintCanvasManager.snapshot(mc.player.getUUID());
        // Without a canvas nothing is saved, but the popped snapshot is still applied, which
        // creates the canvas.
        if (current != null) to.push(current);
        pushCanvas(from.pop());
    }

    /** Replace the canvas locally and broadcast every paintable texel. */
    private static void pushCanvas(int[] argb) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;
        UUID self = mc.player.getUUID();
        // The whole array is written locally, but only texels passing isSkinTexel are sent.
        PaintCanvasManager.setFull(self, argb);
        List<Integer> texels = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        for (int v = 0; v < TEXW; v++) {
            for (int u = 0; u < TEXW; u++) {
                if (PaintGeometry.isSkinTexel(u, v)) {
                    texels.add(v * TEXW + u);
                    colors.add(argb[v * TEXW + u]);
                }
            }
        }
        int[] t = toIntArray(texels);
        int[] c = toIntArray(colors);
        ClientPlayNetworking.send(new PaintStrokePayload(self, t, c));
    }

    /**
     * Per-texel color for brush; 0 means leave that texel unchanged.
     */
    private interface ColorFn {
        int color(int u, int v);
    }

    /**
     * Unboxes the lists into the int arrays used by the canvas and the payload.
     */
    private static int[] toIntArray(List<Integer> list) {
        int[] out = new int[list.size()];
        for (int i = 0; i < out.length; i++) out[i] = list.get(i);
        return out;
    }
}
