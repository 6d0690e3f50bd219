package dev.torvino.chameleon.client.paint;

import dev.torvino.chameleon.paint.PaintPose;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * The pose wheel: the cursor is the stick, its direction from center picks a
 * pose, drawn as a wheel of tiny {@link PoseFigure} options plus a central
 * "Stand" to return to the default.
 */
public final class RadialPoseMenu {
    private RadialPoseMenu() {
    }

    /** Cursor within this radius of center (px, screen space) = Stand. */
    private static final int DEADZONE = 44;
    private static final int RADIUS = 112;
    private static final int BOX_W = 46;
    private static final int BOX_H = 50;

    /** Wheel order starting at the top, clockwise. */
    private static final PaintPose[] WHEEL = {
            PaintPose.SQUAT, PaintPose.CROSS_LEGGED, PaintPose.ONE_LEG,
            PaintPose.CURL_UP, PaintPose.BACK_BEND, PaintPose.BEND,
            PaintPose.T_POSE, PaintPose.SPLIT, PaintPose.SLANT,
            PaintPose.ONE_ARM_LEAN, PaintPose.WALL_FLAT, PaintPose.LIE_FLAT
    };
    /**
     * Must stay index-aligned with WHEEL; render() reads both at the same i.
     */
    private static final String[] LABELS = {
            "Squat", "Cross Legs", "One Leg", "Curl Up",
            "Back Bend", "Bend", "T Pose", "Split",
            "Slant", "Arm Lean", "Wall Flat", "Lie Flat"
    };

    /** @return the pose the given cursor position selects (STAND inside the deadzone). */
    public static PaintPose poseForCursor(int width, int height, double mx, double my) {
        double dx = mx - width / 2.0;
        double dy = my - height / 2.0;
        // Squared distances avoid a sqrt. Exactly 44 px out (44² = 1936, not < 1936) already
        // selects a wheel pose.
        if (dx * dx + dy * dy < DEADZONE * DEADZONE) {
            return PaintPose.STAND;
        }
        return WHEEL[sectorIndex(dx, dy)];
    }

    private static int sectorIndex(double dx, double dy) {
        // wheel position 0 points up; angle measured clockwise from up
        double ang = Math.atan2(dx, -dy);
        if (ang < 0) {
            ang += Math.PI * 2.0;
        }
        double step = (Math.PI * 2.0) / WHEEL.length;
        // Rounding centers each sector on its option. With 12 poses, step = 30°, and a cursor
        // within ±15° of an option picks it. 350° rounds to 12, and % wraps it to 0 (SQUAT).
        return (int) Math.round(ang / step) % WHEEL.length;
    }

    /** Darken the screen and draw the wheel around the screen center. */
    public static void render(GuiGraphicsExtractor g, Font font, int width, int height,
                              double mx, double my) {
        // ARGB: 0x99 alpha dims the screen without hiding it.
        g.fill(0, 0, width, height, 0x99000000);
        int cx = width / 2;
        int cy = height / 2;
        PaintPose sel = poseForCursor(width, height, mx, my);

        // center: STAND, highlighted only while the cursor rests in the deadzone
        option(g, font, "Stand", PaintPose.STAND, cx, cy, sel == PaintPose.STAND);
        double step = (Math.PI * 2.0) / WHEEL.length;
        for (int i = 0; i < WHEEL.length; i++) {
            double a = i * step;
            // Same angle convention as sectorIndex, so option i sits on the center of the sector
            // that selects it.
            int ox = cx + (int) Math.round(Math.sin(a) * RADIUS);
            int oy = cy - (int) Math.round(Math.cos(a) * RADIUS);
            option(g, font, LABELS[i], WHEEL[i], ox, oy, sel == WHEEL[i]);
        }
    }

    private static void option(GuiGraphicsExtractor g, Font font, String label,
                               PaintPose pose, int ox, int oy, boolean selected) {
        int x0 = ox - BOX_W / 2;
        int y0 = oy - BOX_H / 2;
        g.fill(x0, y0, x0 + BOX_W, y0 + BOX_H,
                selected ? 0xF0246C60 : 0xD010151A);
        g.outline(x0, y0, BOX_W, BOX_H, selected ? 0xFF2EE0C0 : 0xFF3A4048);
        // y0+21 is the mid-torso point. A standing figure then runs from about y0+4 (head top) to
        // y0+37 (feet), clear of the label at y0+40.
        PoseFigure.draw(g, pose, ox, y0 + 21);
        // With no font, only boxes and figures are drawn.
        if (font != null) {
            g.text(font, label, ox - font.width(label) / 2, y0 + BOX_H - 10,
                    0xFFFFFFFF);
        }
    }
}
