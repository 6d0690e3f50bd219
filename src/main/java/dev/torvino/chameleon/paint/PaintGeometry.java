package dev.torvino.chameleon.paint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Minecraft player UV layout on a 64x64 skin and a per-texel ray-cast hit test.
 */
public final class PaintGeometry {

    public static final int TEX_SIZE = 64;
    /**
     * 4096 texels stored row-major: texel (x, y) sits at index y * 64 + x, e.g. (8, 8) is 520.
     */
    public static final int PIXELS = TEX_SIZE * TEX_SIZE;
    public static final int WHITE_ARGB = 0xFFFFFFFF;
    public static final int TRANSPARENT_ARGB = 0x00000000;

    private PaintGeometry() {}

    /** One flat face's UV rect on the 64x64 texture. */
    private record Face(int u, int v, int w, int h) {}

    /** A body-part box in local model space plus the 6 faces it wraps. */
    private record Box(double minX, double minY, double minZ,
                       double maxX, double maxY, double maxZ, Face[] faces) {}

    public record Hit(int texelU, int texelV, double distance) {}

    /** A fresh canvas: base skin texels white, everything else transparent. */
    public static int[] blankCanvas() {
        int[] px = new int[PIXELS];
        for (int y = 0; y < TEX_SIZE; y++) {
            for (int x = 0; x < TEX_SIZE; x++) {
                // Overlay texels start transparent too, so a new canvas shows colour only on base
                // faces.
                px[y * TEX_SIZE + x] = isBaseTexel(x, y) ? WHITE_ARGB : TRANSPARENT_ARGB;
            }
        }
        return px;
    }

    /**
     * Rigid transform: rotate about X by pitch around a Y pivot, plus a Y drop.
     */
    private record PoseXform(double pitchRad, double pivotY, double dy) {
        /** Undo the transform on a point. */
        double[] inversePoint(double x, double y, double z) {
            // Removes the Y drop and moves the pivot to the origin before rotating; x is untouched
            // because the rotation is about X.
            double ry = y - pivotY - dy;
            double rz = z;
            double c = Math.cos(pitchRad);
            double s = Math.sin(pitchRad);
            // Rotation by -pitch. For LIE_FLAT (90°, pivot 0.35) a point at y=1.35, z=0 maps back
            // to (x, 0.35, -1).
            double sy = ry * c + rz * s;
            double sz = -ry * s + rz * c;
            // Only the pivot is added back; the drop stays removed.
            return new double[] { x, sy + pivotY, sz };
        }

        /** Undo the rotation on a direction (linear part only). */
        double[] inverseDir(double x, double y, double z) {
            // Same rotation as inversePoint but without pivot or drop, since directions are not
            // translated.
            double c = Math.cos(pitchRad);
            double s = Math.sin(pitchRad);
            return new double[] {
                    x,
                    y * c + z * s,
                    -y * s + z * c
            };
        }
    }

    /**
     * The body-frame transform for a pose.
     */
    private static PoseXform bodyXform(PaintPose pose) {
        // The switch has no default, so a new PaintPose constant will not compile until it gets a
        // case here.
        return switch (pose) {
            case LIE_FLAT -> new PoseXform(Math.toRadians(90), 0.35, 0);
            // A negative dy lowers the body; undoing it raises the ray, e.g. SQUAT maps a ray
            // point at y=1.0 to y=1.2.
            case SQUAT -> new PoseXform(0, 0, -0.20);          // whole body sits low
            case CROSS_LEGGED -> new PoseXform(0, 0, -0.35);
            case CURL_UP -> new PoseXform(0, 0, -1.0);
            case SPLIT -> new PoseXform(0, 0, -0.7);           // drop the torso low
            case BEND -> new PoseXform(0, 0, -0.3);
            case BACK_BEND -> new PoseXform(0, 0, 0);
            case SLANT -> new PoseXform(0, 0, 0);
            case ONE_ARM_LEAN -> new PoseXform(0, 0, 0);
            case ONE_LEG -> new PoseXform(0, 0, 0);
            case T_POSE -> new PoseXform(0, 0, 0);
            case WALL_FLAT -> new PoseXform(0, 0, 0);
            case STAND -> new PoseXform(0, 0, 0);
        };
    }

    // Per-part rotation pivots, in BOXES order: the shoulder for the arms
    // (X=±5/16, Y=22/16), the hip for the legs, head and body at the neck.
    public static final double[][] PIVOTS = {
            {0.0, 1.5, 0.0},          // head
            {0.0, 1.5, 0.0},          // body
            {-0.3125, 1.375, 0.0},    // right arm
            {0.3125, 1.375, 0.0},     // left arm
            {-0.11875, 0.75, 0.0},    // right leg
            {0.11875, 0.75, 0.0},     // left leg
    };

    /** Receives the coordinates of one texel. */
    public interface TexelConsumer { void accept(int x, int y); }

    /**
     * Invoke the consumer for every texel in a brush-sized square centred at (u, v),
     * clipped to {@link #isBaseTexel base} texels only. {@code brush <= 1} paints
     * just the centre texel.
     */
    public static void forEachBrushTexel(int u, int v, int brush, TexelConsumer consumer) {
        // Sizes below 1 act as 1. Even sizes grow to the next odd square: brush 2 and 3 both cover
        // 3x3, brush 4 covers 5x5.
        int half = Math.max(1, brush) / 2;
        for (int dy = -half; dy <= half; dy++) {
            for (int dx = -half; dx <= half; dx++) {
                int x = u + dx;
                int y = v + dy;
                // Off-texture and overlay neighbours are dropped here, so the consumer only ever
                // sees base texels.
                if (isBaseTexel(x, y)) {
                    consumer.accept(x, y);
                }
            }
        }
    }

    /** Flat list of {u, v, w, h} rects — the base face of every box (overlay not included). */
    public static int[][] baseRegions() {
        // Six boxes times six faces gives 36 rects, in BOXES order and then face order.
        List<int[]> out = new ArrayList<>();
        for (Box box : BOXES) {
            if (box == null) continue;
            for (Face f : box.faces) {
                out.add(new int[]{f.u, f.v, f.w, f.h});
            }
        }
        return out.toArray(new int[0][]);
    }

    public static boolean isBaseTexel(int x, int y) {
        // Coordinates off the 64x64 texture are not skin, so callers may probe neighbours without
        // their own bounds checks.
        if (x < 0 || x >= TEX_SIZE || y < 0 || y >= TEX_SIZE) return false;
        return BASE_MASK[y * TEX_SIZE + x];
    }

    /**
     * True for a texel inside any face's <em>overlay</em> rect (the outer layer
     * that sits at an offset from the base on the texture).
     */
    public static boolean isOverlayTexel(int x, int y) {
        if (x < 0 || x >= TEX_SIZE || y < 0 || y >= TEX_SIZE) return false;
        return OVERLAY_MASK[y * TEX_SIZE + x];
    }

    /** True for any painted layer: the base skin faces plus the overlay rects. */
    public static boolean isSkinTexel(int x, int y) {
        return isBaseTexel(x, y) || isOverlayTexel(x, y);
    }

    // Box geometry (mesh-local model space: y=0 at feet, -x = right side, +z = front).
    // BOXES indices: 0 head, 1 body, 2 rightArm, 3leftArm, 4 rightLeg, 5 leftLeg.
    // Faces in order: {-X side, +X side, bottom(-Y), top(+Y), -Z back, +Z front}.
    // Must be initialised before the lookup tables built from it below.
    private static final Box[] BOXES = buildBoxes();

    /**
     * Static fields initialise in textual order; these tables read BOXES, so they must stay below
     * it.
     */
    private static final int[] REGION_U = buildRegionOrigin(true);
    private static final int[] REGION_V = buildRegionOrigin(false);

    /**
     * Top-left u (or v) of the base face rect that contains the texel.
     * Texels outside every face give 0.
     */
    public static int regionOriginU(int x, int y) {
        if (x < 0 || x >= TEX_SIZE || y < 0 || y >= TEX_SIZE) return 0;
        int o = REGION_U[y * TEX_SIZE + x];
        // The -1 "no face" marker is reported as 0, so a 0 result alone cannot tell an uncovered
        // texel from a face starting at 0; isBaseTexel tells them apart.
        return o < 0 ? 0 : o;
    }

    public static int regionOriginV(int x, int y) {
        if (x < 0 || x >= TEX_SIZE || y < 0 || y >= TEX_SIZE) return 0;
        int o = REGION_V[y * TEX_SIZE + x];
        return o < 0 ? 0 : o;
    }

    private static int[] buildRegionOrigin(boolean uAxis) {
        int[] out = new int[PIXELS];
        // -1 marks texels that no face covers.
        Arrays.fill(out, -1);
        for (Box box : BOXES) {
            if (box == null) continue;
            for (Face f : box.faces) {
                for (int y = f.v; y < f.v + f.h; y++) {
                    for (int x = f.u; x < f.u + f.w; x++) {
                        if (x < 0 || x >= TEX_SIZE || y < 0 || y >= TEX_SIZE) continue;
                        // Where rects overlap, the face visited last wins.
                        out[y * TEX_SIZE + x] = uAxis ? f.u : f.v;
                    }
                }
            }
        }
        return out;
    }

    // Texture offset of each box's overlay layer relative to its base faces,
    // indexed in BOXES order. BASE_MASK covers the base faces, OVERLAY_MASK the
    // offset overlay rects.
    private static final int[][] OVERLAY_OFFSET = {
            {32, 0},   // head   -> hat
            {0, 16},   // body   -> jacket   (v offset 16)
            {0, 16},   // rightArm -> right sleeve (v offset 16)
            {16, 0},   // leftArm  -> left sleeve  (u offset +16)
            {0, 16},   // rightLeg
            {-16, 0},  // leftLeg  (u offset -16)
    };
    /**
     * Both masks read BOXES and OVERLAY_OFFSET, so they must stay declared after both.
     */
    private static final boolean[] BASE_MASK = buildBaseMask();
    private static final boolean[] OVERLAY_MASK = buildOverlayMask();

    private static boolean[] buildOverlayMask() {
        boolean[] mask = new boolean[PIXELS];
        for (int b = 0; b < BOXES.length; b++) {
            Box box = BOXES[b];
            if (box == null) continue;
            // OVERLAY_OFFSET is indexed by box, so it needs one row per BOXES entry. E.g. the left
            // leg front face at (20, 52) shifts by -16 to (4, 52).
            int du = OVERLAY_OFFSET[b][0];
            int dv = OVERLAY_OFFSET[b][1];
            for (Face f : box.faces) {
                for (int y = f.v + dv; y < f.v + dv + f.h; y++) {
                    for (int x = f.u + du; x < f.u + du + f.w; x++) {
                        // Offset rects that run off the texture are clipped, not wrapped.
                        if (x < 0 || x >= TEX_SIZE || y < 0 || y >= TEX_SIZE) continue;
                        mask[y * TEX_SIZE + x] = true;
                    }
                }
            }
        }
        return mask;
    }

    private static boolean[] buildBaseMask() {
        boolean[] mask = new boolean[PIXELS];
        for (Box box : BOXES) {
            if (box == null) continue;
            for (Face f : box.faces) {
                for (int y = f.v; y < f.v + f.h; y++) {
                    for (int x = f.u; x < f.u + f.w; x++) {
                        if (x < 0 || x >= TEX_SIZE || y < 0 || y >= TEX_SIZE) continue;
                        mask[y * TEX_SIZE + x] = true;
                    }
                }
            }
        }
        return mask;
    }

    private static Box[] buildBoxes() {
        // Box sizes are in blocks at 16 texels per block and must match the face sizes: the body
        // is 0.5 x 0.75 x 0.25, i.e. 8 x 12 x 4 texels, so its front is 8x12 and its sides 4x12.
        Box head = new Box(-0.25, 1.5, -0.25, 0.25, 2.0, 0.25, new Face[]{
                new Face(0, 8, 8, 8), new Face(16, 8, 8, 8),
                new Face(16, 0, 8, 8), new Face(8, 0, 8, 8),
                new Face(24, 8, 8, 8), new Face(8, 8, 8, 8),
        });
        Box body = new Box(-0.25, 0.75, -0.125, 0.25, 1.5, 0.125, new Face[]{
                new Face(16, 20, 4, 12), new Face(28, 20, 4, 12),
                new Face(28, 16, 8, 4), new Face(20, 16, 8, 4),
                new Face(32, 20, 8, 12), new Face(20, 20, 8, 12),
        });
        Box rightArm = new Box(-0.5, 0.75, -0.125, -0.25, 1.5, 0.125, new Face[]{
                new Face(40, 20, 4, 12), new Face(48, 20, 4, 12),
                new Face(48, 16, 4, 4), new Face(44, 16, 4, 4),
                new Face(52, 20, 4, 12), new Face(44, 20, 4, 12),
        });
        Box leftArm = new Box(0.25, 0.75, -0.125, 0.5, 1.5, 0.125, new Face[]{
                new Face(32, 52, 4, 12), new Face(40, 52, 4, 12),
                new Face(40, 48, 4, 4), new Face(36, 48, 4, 4),
                new Face(44, 52, 4, 12), new Face(36, 52, 4, 12),
        });
        Box rightLeg = new Box(-0.25, 0.0, -0.125, 0.0, 0.75, 0.125, new Face[]{
                new Face(0, 20, 4, 12), new Face(8, 20, 4, 12),
                new Face(8, 16, 4, 4), new Face(4, 16, 4, 4),
                new Face(12, 20, 4, 12), new Face(4, 20, 4, 12),
        });
        Box leftLeg = new Box(0.0, 0.0, -0.125, 0.25, 0.75, 0.125, new Face[]{
                new Face(16, 52, 4, 12), new Face(24, 52, 4, 12),
                new Face(24, 48, 4, 4), new Face(20, 48, 4, 4),
                new Face(28, 52, 4, 12), new Face(20, 52, 4, 12),
        });
        return new Box[]{head, body, rightArm, leftArm, rightLeg, leftLeg};
    }

    private static int clampInt(int v, int lo, int hi) {
        return v < lo ? lo : Math.min(v, hi);
    }

    /**
     * Closest texture-mapped hit of a ray against the pose-adjusted player body.
     *
     * @param ox,oy,oz    ray origin, world space
     * @param dx,dy,dz    ray direction
     * @param feetX,feetY,feetZ the player's world-space feet position (mesh origin)
     * @param bodyYawDeg  the player's body yaw in degrees
     * @param pose        the body pose whose transform is undone on the ray
     */
    public static Hit raycast(double ox, double oy, double oz,
                              double dx, double dy, double dz,
                              double feetX, double feetY, double feetZ,
                              double bodyYawDeg, PaintPose pose) {
        // Into the frame the model is built in: translate so the feet are at
        // the origin, then rotate by the body yaw about Y.
        double theta = Math.toRadians(bodyYawDeg);
        double cos = Math.cos(theta);
        double sin = Math.sin(theta);

        // The origin is made relative to the feet; the direction is not, since it carries no
        // position.
        double wx = ox - feetX, wy = oy - feetY, wz = oz - feetZ;
        // Rotation by body yaw about Y keeps lengths, so with a unit direction the hit distance
        // stays in world units.
        double lox = wx * cos + wz * sin;
        double loy = wy;
        double loz = -wx * sin + wz * cos;
        double ldx = dx * cos + dz * sin;
        double ldy = dy;
        double ldz = -dx * sin + dz * cos;

        // Undo the pose's body transform on the ray.
        PoseXform xf = bodyXform(pose);
        // The pose is undone after the yaw step because the pose transform is defined in the
        // yaw-aligned model frame.
        double[] o = xf.inversePoint(lox, loy, loz);
        double[] d = xf.inverseDir(ldx, ldy, ldz);
        lox = o[0]; loy = o[1]; loz = o[2];
        ldx = d[0]; ldy = d[1]; ldz = d[2];

        Hit best = null;
        for (Box box : BOXES) {
            if (box == null) continue;
            Hit h = intersectBox(box, lox, loy, loz, ldx, ldy, ldz);
            // Strict less-than: on equal distance the box earlier in BOXES order, head first,
            // keeps the hit.
            if (h != null && (best == null || h.distance < best.distance)) {
                best = h;
            }
        }
        // Null when no box is hit in front of the origin; a box containing the origin never counts
        // as hit.
        return best;
    }

    /**
     * Closest hit against the per-part mesh matrices. Each matrix is inverted and
     * the ray is tested against the part's box in pre-transform space.
     *
     * @param partMatrices part matrices in BOXES order (head, body, rightArm,
     *                     leftArm, rightLeg, leftLeg); null entries are skipped
     */
    public static Hit raycastPosed(double ox, double oy, double oz,
                                   double dx, double dy, double dz,
                                   Matrix4f[] partMatrices) {
        if (partMatrices == null) return null;
        Hit best = null;
        Vector3f tmpO = new Vector3f();
        Vector3f tmpD = new Vector3f();
        for (int i = 0; i < BOXES.length; i++) {
            Box box = BOXES[i];
            // A shorter matrix array or a null entry skips that part instead of failing.
            if (box == null || i >= partMatrices.length || partMatrices[i] == null) continue;
            // invert() works in place, so the copy leaves the caller's matrix unchanged.
            Matrix4f inv = new Matrix4f(partMatrices[i]).invert();
            tmpO.set((float) ox, (float) oy, (float) oz);
            tmpD.set((float) dx, (float) dy, (float) dz);
            // Origin and direction go through the same inverse affine map, so t along the ray is
            // preserved and distances from different parts stay comparable.
            inv.transformPosition(tmpO);
            // transformDirection ignores translation, which applies only to positions.
            inv.transformDirection(tmpD);
            // Mesh coords → box-local coords: offset by the pivot and mirror Y/Z.
            double[] piv = PIVOTS[i];
            // Y and Z are mirrored about the pivot and X is only offset; e.g. for the head, mesh y
            // 0 becomes box y 1.5 and mesh y 0.5 becomes 1.0.
            double lox = piv[0] + tmpO.x;
            double loy = piv[1] - tmpO.y;
            double loz = piv[2] - tmpO.z;
            double ldx = tmpD.x;
            // The direction gets the same Y/Z sign flip but no offset.
            double ldy = -tmpD.y;
            double ldz = -tmpD.z;
            Hit h = intersectBox(box, lox, loy, loz, ldx, ldy, ldz);
            if (h != null && (best == null || h.distance < best.distance)) {
                best = h;
            }
        }
        return best;
    }

    /** Slab ray/AABB test; returns the entry hit mapped onto a face's UV, or null on miss. */
    private static Hit intersectBox(Box b, double ox, double oy, double oz,
                                    double dx, double dy, double dz) {
        // Per-axis slab intervals: [tNear, tFar, faceIndexAtNear]. The near face
        // is the one the ray enters (e.g. ray going +X enters the -X face).
        double tmin = Double.NEGATIVE_INFINITY, tmax = Double.POSITIVE_INFINITY;
        // Stays -1 only if the ray is parallel to all three slabs.
        int entryFace = -1;

        double[] x = slab(ox, dx, b.minX, b.maxX, 0, 1);
        double[] y = slab(oy, dy, b.minY, b.maxY, 2, 3);
        double[] z = slab(oz, dz, b.minZ, b.maxZ, 4, 5);
        if (x == null || y == null || z == null) return null;

        // The entry face is the axis with the largest near t; strict > makes X beat Y and Y beat Z
        // on exact edge or corner ties.
        if (x[0] > tmin) { tmin = x[0]; entryFace = (int) x[2]; }
        if (y[0] > tmin) { tmin = y[0]; entryFace = (int) y[2]; }
        if (z[0] > tmin) { tmin = z[0]; entryFace = (int) z[2]; }
        tmax = Math.min(Math.min(x[1], y[1]), z[1]);

        // If the three intervals do not overlap in front of the origin, the ray misses.
        if (tmax < Math.max(tmin, 0)) return null;   // box entirely behind the ray
        // A ray starting inside the box is not counted as hitting it.
        if (tmin < 0) return null;                    // ray starts inside the box

        double hx = ox + dx * tmin, hy = oy + dy * tmin, hz = oz + dz * tmin;
        // Clamping absorbs rounding that puts the hit just outside the box.
        double fx = clamp01((hx - b.minX) / (b.maxX - b.minX));
        double fy = clamp01((hy - b.minY) / (b.maxY - b.minY));
        double fz = clamp01((hz - b.minZ) / (b.maxZ - b.minZ));

        double uFrac, vFrac;
        switch (entryFace) {
            // v grows downward on the texture, so higher points give smaller vFrac. E.g. a head
            // front-face hit at fx=0.3, fy=0.9 gives texel (10, 8).
            case 0 -> { uFrac = fz;     vFrac = 1 - fy; }   // -X side
            case 1 -> { uFrac = 1 - fz; vFrac = 1 - fy; }   // +X side
            case 2 -> { uFrac = fx;     vFrac = 1 - fz; }   // bottom
            case 3 -> { uFrac = fx;     vFrac = fz;     }   // top
            case 4 -> { uFrac = 1 - fx; vFrac = 1 - fy; }   // back
            case 5 -> { uFrac = fx;     vFrac = 1 - fy; }   // front
            default -> { return null; }
        }

        Face f = b.faces[entryFace];
        // A fraction of exactly 1 would give index w, one past the face; the clamp keeps it on the
        // last texel.
        int tu = f.u + clampInt((int) Math.floor(uFrac * f.w), 0, f.w - 1);
        int tv = f.v + clampInt((int) Math.floor(vFrac * f.h), 0, f.h - 1);
        return new Hit(tu, tv, tmin);
    }

    /** Per-axis slab interval, or null if the ray is parallel and outside it. */
    private static double[] slab(double o, double d, double min, double max, int faceMin, int faceMax) {
        // A near-zero component is treated as parallel, which avoids dividing by almost zero.
        if (Math.abs(d) < 1e-9) {
            // Parallel and inside gives an unbounded interval with face -1, which never becomes
            // the entry face.
            return (o < min || o > max) ? null : new double[]{Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY, -1};
        }
        double tAtMin = (min - o) / d;
        double tAtMax = (max - o) / d;
        // With positive d the ray enters through the min face, with negative d through the max
        // face, so the endpoints swap.
        if (tAtMin <= tAtMax) {
            return new double[]{tAtMin, tAtMax, faceMin};
        }
        return new double[]{tAtMax, tAtMin, faceMax};
    }

    private static double clamp01(double v) {
        return v < 0 ? 0 : Math.min(v, 1);
    }
}
