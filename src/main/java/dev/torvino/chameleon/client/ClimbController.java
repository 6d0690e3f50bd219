package dev.torvino.chameleon.client;

import dev.torvino.chameleon.game.ClimbState;
import dev.torvino.chameleon.game.net.ClimbPayload;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Wall-climb driver. ClimbState holds whether a player's climb is on (keyed
 * by UUID). This class detects the grab keypress, releases the climb, and
 * sends on/off to the server.
 *
 * The on-wall check is a reach-expanded AABB collision test against the
 * world. A grab can't start on the ground: the player must be airborne, have
 * re-pressed jump in the air, and be within WALL_REACH of a wall's face.
 */
public final class ClimbController {
    private static final double WALL_REACH = 0.32;
    /** Ticks of grace after leaving the wall before letting go (coyote time). */
    private static final int GRACE_TICKS = 5;
    /** Minimum ticks off the ground before a grab can start. */
    private static final int MIN_AIR_TICKS = 3;

    private static boolean jumpWasDown;
    private static boolean climbing;
    /** Local player's Y at the moment the current climb started, for the max-height safeguard. */
    private static double grabY;
    private static int offWallTicks;
    private static int airTicks;
    /**
     * A mid-air grab requires the key to be *released while airborne* first
     * (i.e. re-tapped, not held across a jump).
     */
    private static boolean jumpReleasedInAir;

    private ClimbController() {}

    public static void tick(Minecraft mc) {
        LocalPlayer p = mc.player;
        // With no player, all state is reset locally so a new session starts clean; no release
        // packet is sent.
        if (p == null) {
            jumpWasDown = false;
            climbing = false;
            offWallTicks = 0;
            airTicks = 0;
            jumpReleasedInAir = false;
            return;
        }

        boolean jumpDown = mc.options.keyJump.isDown();
        // Rising edge only: holding jump fires once, because jumpWasDown is updated right after,
        // so the next tick compares against this tick's key state.
        boolean pressed = jumpDown && !jumpWasDown; // rising edge = a deliberate press
        jumpWasDown = jumpDown;

        if (p.onGround()) {
            airTicks = 0;
            jumpReleasedInAir = false;
        } else {
            airTicks++;
            // Any single airborne tick with the key up arms a grab; it stays armed until landing
            // or release() clears it.
            if (!jumpDown) jumpReleasedInAir = true;
        }

        // Start: deliberate press, airborne for at least a few ticks, a re-tap
        // since this airborne stretch began, no screen open, near a wall,
        // not already climbing.
        if (pressed && jumpReleasedInAir && airTicks >= MIN_AIR_TICKS && mc.screen == null
                && !climbing && ClimbState.isEnabled() && !p.isSpectator() && nearWall(p)) {
            setClimbing(p, true);
        }

        if (!climbing) return;

        if (ClimbState.isEnabled() && !p.isSpectator() && !p.onGround()) {
            if (nearWall(p)) {
                offWallTicks = 0;
            } else if (atLedge(p)) {
                release(p); // top of reach - release cleanly, no held grace
            } else if (++offWallTicks > GRACE_TICKS) {
                release(p); // walked off the wall / let go
            }
        } else {
            release(p); // climbing disabled, spectator, or touched the ground
        }
    }

    /**
     * Releases the climb. jumpReleasedInAir is cleared so a player can't
     * auto-grab again just by holding the key through the release.
     */
    private static void release(LocalPlayer p) {
        setClimbing(p, false);
        offWallTicks = 0;
        jumpReleasedInAir = false;
    }

    /** Whether there is still a wall within reach with the body shifted 0.7 blocks down. */
    private static boolean atLedge(LocalPlayer p) {
        return nearWall(p, -0.7);
    }

    private static void setClimbing(LocalPlayer p, boolean value) {
        // Without this early return, a repeat call would reset grabY mid-climb and send duplicate
        // packets to the server.
        if (climbing == value) return;
        climbing = value;
        if (value) grabY = p.getY();
        ClimbState.set(p.getUUID(), value);
        ClientPlayNetworking.send(new ClimbPayload(value));
    }

    /** Whether the current climb has risen at least the max climb height since the grab. */
    public static boolean atMaxHeight() {
        int max = ClimbState.maxClimbHeight();
        // A max of zero or less turns the height safeguard off.
        if (!climbing || max <= 0) return false;
        LocalPlayer p = Minecraft.getInstance().player;
        return p != null && p.getY() - grabY >= max;
    }

    /** Whether the player's front, back, left or right is within WALL_REACH of a solid block. */
    private static boolean nearWall(LocalPlayer p) {
        return nearWall(p, 0);
    }

    /** nearWall, with the whole player AABB shifted dy blocks vertically. */
    private static boolean nearWall(LocalPlayer p, double dy) {
        Level level = p.level();
        AABB box = p.getBoundingBox().move(0, dy, 0);
        double r = WALL_REACH;
        // Ignore a few pixels of AABB at each end so we only test the body's middle.
        double yLo = box.minY + 0.1, yHi = Math.max(yLo, box.maxY - 0.1);
        // Each probe is a slab r thick outside one face. Diagonal corners are never tested.
        return blocked(level, new AABB(box.maxX, yLo, box.minZ, box.maxX + r, yHi, box.maxZ)) // +X
            || blocked(level, new AABB(box.minX - r, yLo, box.minZ, box.minX, yHi, box.maxZ)) // -X
            || blocked(level, new AABB(box.minX, yLo, box.maxZ, box.maxX, yHi, box.maxZ + r)) // +Z
            || blocked(level, new AABB(box.minX, yLo, box.minZ - r, box.maxX, yHi, box.minZ)); // -Z
    }

    private static boolean blocked(Level level, AABB box) {
        int minX = Mth.floor(box.minX);
        int minY = Mth.floor(box.minY);
        int minZ = Mth.floor(box.minZ);
        // The 1e-7 nudge keeps a box ending exactly on a block boundary from scanning the next
        // block: maxX 5.0 gives floor(4.9999999) = 4.
        int maxX = Mth.floor(box.maxX - 1.0E-7);
        int maxY = Mth.floor(box.maxY - 1.0E-7);
        int maxZ = Mth.floor(box.maxZ - 1.0E-7);
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int x = minX; x <= maxX; x++)
            for (int y = minY; y <= maxY; y++)
                for (int z = minZ; z <= maxZ; z++) {
                    pos.set(x, y, z);
                    BlockState state = level.getBlockState(pos);
                    // Barrier blocks don't count as climbable walls.
                    if (state.getBlock() == Blocks.BARRIER) continue;
                    VoxelShape shape = state.getCollisionShape(level, pos);
                    // Collision shapes are block-local and are moved to world coordinates. Only
                    // the shape's overall bounds are tested, so a partial block such as a stair
                    // counts by its full extent.
                    if (!shape.isEmpty() && box.intersects(shape.bounds().move(x, y, z))) return true;
                }
        return false;
    }
}
