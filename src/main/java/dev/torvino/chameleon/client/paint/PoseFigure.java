package dev.torvino.chameleon.client.paint;

import dev.torvino.chameleon.paint.PaintPose;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * Draws the little stick-figure glyph for each {@link PaintPose} with plain
 * fills (no textures) — used by the pose picker. A small head sits at the top
 * and the figure is drawn below it.
 */
public final class PoseFigure {
    private PoseFigure() {
    }

    private static final int WHITE = 0xFFFFFFFF;
    // thicker strokes so each joint reads as a solid limb, not a stray line
    private static final int TORSO = 4;
    private static final int LIMB = 3;
    private static final int HEAD_R = 4;

    /**
     * @param cx horizontal center of the glyph
     * @param cy y of the <em>mid-torso</em> point (head sits ~13px above it)
     */
    public static void draw(GuiGraphicsExtractor g, PaintPose pose, int cx, int cy) {
        switch (pose) {
            case STAND -> {
                // Head center is 13 above cy, and with HEAD_R 4 its bottom edge sits at cy-9,
                // exactly where the torso starts. Hips are at cy+2 and feet at cy+15.
                head(g, cx, cy - 13);
                torso(g, cx, cy - 9, cx, cy + 2);
                arm(g, cx - 3, cy - 8, cx - 6, cy - 3, cx - 6, cy + 3);
                arm(g, cx + 3, cy - 8, cx + 6, cy - 3, cx + 6, cy + 3);
                leg(g, cx - 2, cy + 2, cx - 3, cy + 8, cx - 3, cy + 15);
                leg(g, cx + 2, cy + 2, cx + 3, cy + 8, cx + 3, cy + 15);
            }
            case SQUAT -> {
                // Everything is shifted down 6 from STAND, so the feet (cy+14) stay near the
                // standing baseline.
                head(g, cx, cy - 7);
                torso(g, cx, cy - 3, cx, cy + 5);
                arm(g, cx - 3, cy - 2, cx - 6, cy + 2, cx - 5, cy + 7);
                arm(g, cx + 3, cy - 2, cx + 6, cy + 2, cx + 5, cy + 7);
                leg(g, cx - 2, cy + 5, cx - 7, cy + 9, cx - 3, cy + 14);
                leg(g, cx + 2, cy + 5, cx + 7, cy + 9, cx + 3, cy + 14);
            }
            case CROSS_LEGGED -> {
                head(g, cx, cy - 10);
                torso(g, cx, cy - 6, cx, cy + 3);
                // arms bent out and resting down
                arm(g, cx - 3, cy - 5, cx - 7, cy - 1, cx - 5, cy + 4);
                arm(g, cx + 3, cy - 5, cx + 7, cy - 1, cx + 5, cy + 4);
                // legs folded: knees thrown wide, feet tucked back under them
                leg(g, cx - 2, cy + 3, cx - 8, cy + 7, cx + 2, cy + 9);
                leg(g, cx + 2, cy + 3, cx + 8, cy + 7, cx - 2, cy + 9);
            }
            case ONE_LEG -> {
                head(g, cx, cy - 13);
                torso(g, cx, cy - 9, cx, cy + 2);
                // both arms held out to the sides for balance
                arm(g, cx - 3, cy - 8, cx - 9, cy - 8, cx - 13, cy - 6);
                arm(g, cx + 3, cy - 8, cx + 9, cy - 8, cx + 13, cy - 6);
                // one leg bent up, the other planted straight
                leg(g, cx - 2, cy + 2, cx - 7, cy + 5, cx - 2, cy + 8);
                leg(g, cx + 2, cy + 2, cx + 2, cy + 9, cx + 2, cy + 15);
            }
            case CURL_UP -> {
                // fetal: chin tucked toward knees, low crouched body
                head(g, cx + 4, cy + 1);
                torso(g, cx - 3, cy - 4, cx + 3, cy - 1);
                arm(g, cx + 1, cy - 3, cx + 3, cy + 2, cx - 1, cy + 5);
                leg(g, cx - 1, cy - 2, cx - 5, cy + 3, cx - 1, cy + 6);
                leg(g, cx - 2, cy - 1, cx - 6, cy + 4, cx - 2, cy + 7);
            }
            case BACK_BEND -> {
                // leaning way back, head tipped up, chest arched
                head(g, cx - 6, cy - 9);
                torso(g, cx - 4, cy - 6, cx + 2, cy + 3);
                arm(g, cx - 3, cy - 5, cx - 8, cy - 1, cx - 11, cy + 4);
                arm(g, cx - 2, cy - 4, cx - 6, cy + 1, cx - 9, cy + 6);
                leg(g, cx + 2, cy + 3, cx + 5, cy + 9, cx + 4, cy + 15);
                leg(g, cx + 3, cy + 3, cx + 7, cy + 9, cx + 6, cy + 15);
            }
            case BEND -> {
                // deep bow forward at the waist, arms hanging
                head(g, cx - 8, cy + 1);
                torso(g, cx - 5, cy - 1, cx + 2, cy - 3);
                arm(g, cx - 4, cy, cx - 5, cy + 5, cx - 5, cy + 10);
                arm(g, cx - 3, cy + 1, cx - 2, cy + 6, cx - 2, cy + 11);
                leg(g, cx + 2, cy - 2, cx + 3, cy + 5, cx + 3, cy + 13);
                leg(g, cx + 3, cy - 2, cx + 6, cy + 5, cx + 6, cy + 13);
            }
            case T_POSE -> {
                head(g, cx, cy - 13);
                torso(g, cx, cy - 9, cx, cy + 2);
                arm(g, cx - 3, cy - 8, cx - 9, cy - 8, cx - 15, cy - 8);
                arm(g, cx + 3, cy - 8, cx + 9, cy - 8, cx + 15, cy - 8);
                leg(g, cx - 2, cy + 2, cx - 2, cy + 9, cx - 2, cy + 15);
                leg(g, cx + 2, cy + 2, cx + 2, cy + 9, cx + 2, cy + 15);
            }
            case SPLIT -> {
                // low, legs spread to the sides
                head(g, cx, cy - 3);
                torso(g, cx, cy + 1, cx, cy + 7);
                arm(g, cx - 3, cy + 2, cx - 6, cy + 5, cx - 8, cy + 9);
                arm(g, cx + 3, cy + 2, cx + 6, cy + 5, cx + 8, cy + 9);
                leg(g, cx - 1, cy + 7, cx - 8, cy + 9, cx - 15, cy + 10);
                leg(g, cx + 1, cy + 7, cx + 8, cy + 9, cx + 15, cy + 10);
            }
            case SLANT -> {
                // whole body tilted
                head(g, cx + 8, cy - 10);
                torso(g, cx + 6, cy - 6, cx - 3, cy + 5);
                arm(g, cx + 4, cy - 5, cx + 1, cy - 1, cx - 2, cy + 2);
                arm(g, cx + 6, cy - 4, cx + 4, cy + 1, cx + 2, cy + 5);
                leg(g, cx - 3, cy + 5, cx - 7, cy + 10, cx - 11, cy + 14);
                leg(g, cx - 2, cy + 6, cx - 5, cy + 11, cx - 8, cy + 15);
            }
            case ONE_ARM_LEAN -> {
                // casual lean, one arm raised toward a wall/post
                head(g, cx - 2, cy - 12);
                torso(g, cx - 1, cy - 8, cx + 2, cy + 2);
                arm(g, cx - 4, cy - 7, cx - 8, cy - 11, cx - 11, cy - 15);
                arm(g, cx + 2, cy - 6, cx + 5, cy - 1, cx + 5, cy + 4);
                leg(g, cx + 1, cy + 2, cx + 1, cy + 9, cx, cy + 15);
                leg(g, cx + 3, cy + 2, cx + 5, cy + 9, cx - 2, cy + 15);
            }
            case WALL_FLAT -> {
                // standing flat against a wall: full height, arms hanging
                head(g, cx, cy - 13);
                torso(g, cx, cy - 9, cx, cy + 2);
                arm(g, cx - 2, cy - 8, cx - 3, cy - 3, cx - 3, cy + 3);
                arm(g, cx + 2, cy - 8, cx + 3, cy - 3, cx + 3, cy + 3);
                leg(g, cx - 1, cy + 2, cx - 1, cy + 9, cx - 1, cy + 15);
                leg(g, cx + 1, cy + 2, cx + 1, cy + 9, cx + 1, cy + 15);
            }
            case LIE_FLAT -> {
                // flat onto the ground, head on the left
                head(g, cx - 12, cy + 2);
                torso(g, cx - 8, cy + 3, cx + 4, cy + 3);
                arm(g, cx - 6, cy + 2, cx - 2, cy, cx + 2, cy - 1);
                arm(g, cx - 6, cy + 5, cx - 2, cy + 7, cx + 2, cy + 8);
                leg(g, cx + 4, cy + 2, cx + 9, cy + 2, cx + 15, cy + 2);
                leg(g, cx + 4, cy + 5, cx + 9, cy + 5, cx + 15, cy + 5);
            }
            // Draws nothing. A pose without its own case shows an empty box in the picker.
            default -> {
            }
        }
    }

    // --- helpers: every stroke is drawn thick (see thickLine) ---

    private static void head(GuiGraphicsExtractor g, int cx, int cy) { // a small square "face", drawn as two offset filled boxes
        // Two boxes, one a pixel narrower on each side horizontally and one vertically. Their
        // union is an 8×8 square with the four corner pixels missing, e.g. x cx-3..cx+3 over y
        // cy-4..cy+4, plus x cx-4..cx+4 over y cy-3..cy+3.
        final int r = HEAD_R;
        g.fill(cx - r + 1, cy - r, cx + r - 1, cy + r, WHITE);
        g.fill(cx - r, cy - r + 1, cx + r, cy + r - 1, WHITE);
    }

    private static void torso(GuiGraphicsExtractor g, int x1, int y1, int x2, int y2) {
        thickLine(g, x1, y1, x2, y2, TORSO);
    }

    /**
     * Shoulder → elbow → hand. Both segments stamp the elbow, so the joint has no gap.
     */
    private static void arm(GuiGraphicsExtractor g, int sx, int sy, int ex, int ey, int hx, int hy) {
        thickLine(g, sx, sy, ex, ey, LIMB);
        thickLine(g, ex, ey, hx, hy, LIMB);
    }

    /**
     * Hip → knee → foot, with the knee shared by both segments.
     */
    private static void leg(GuiGraphicsExtractor g, int hx, int hy, int kx, int ky, int fx, int fy) {
        thickLine(g, hx, hy, kx, ky, LIMB);
        thickLine(g, kx, ky, fx, fy, LIMB);
    }

    /**
     * Bresenham's line, but each step stamps a {@code thickness}×{@code thickness}
     * filled square instead of a 1px pixel, so strokes stay a solid mass at the tiny
     * glyph scale.
     */
    private static void thickLine(GuiGraphicsExtractor g, int x1, int y1, int x2, int y2, int thickness) {
        // Integer half: thickness 3 gives half 1 and covers x-1..x+1 (centered). Thickness 4 gives
        // half 2 and covers x-2..x+1, so even strokes lean one pixel up-left.
        int half = thickness / 2;
        int dx = Math.abs(x2 - x1);
        int sx = x1 < x2 ? 1 : -1;
        // Negative dy is the all-octant form: err = dx + dy lets one loop handle every slope and
        // direction.
        int dy = -Math.abs(y2 - y1);
        int sy = y1 < y2 ? 1 : -1;
        int err = dx + dy;
        int x = x1, y = y1;
        while (true) {
            g.fill(x - half, y - half, x - half + thickness, y - half + thickness, WHITE);
            // Checked after stamping, so both endpoints are drawn. A zero-length line stamps a
            // single square.
            if (x == x2 && y == y2) {
                break;
            }
            int e2 = 2 * err;
            // Both branches can fire in one step; that is a diagonal move.
            if (e2 >= dy) {
                err += dy;
                x += sx;
            }
            if (e2 <= dx) {
                err += dx;
                y += sy;
            }
        }
    }
}
