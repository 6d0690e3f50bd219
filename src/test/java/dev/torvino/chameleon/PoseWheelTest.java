package dev.torvino.chameleon;

import static dev.torvino.chameleon.TestHost.clickText;
import static dev.torvino.chameleon.TestHost.run;
import static dev.torvino.chameleon.TestHost.server;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.torvino.chameleon.client.paint.PaintCanvasManager;
import dev.torvino.chameleon.client.paint.PaintMode;
import dev.torvino.chameleon.client.paint.PaintPoses;
import dev.torvino.chameleon.client.paint.PaintScreen;
import dev.torvino.chameleon.client.paint.PoseScreen;
import dev.torvino.chameleon.paint.PaintPose;
import dev.torvino.chameleon.paint.PaintServer;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ChatScreen;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The pose wheel on the 640x360 GUI: Stand in the middle, the other poses 112 px from the centre,
 * clockwise from the top every 30 degrees (Squat, Cross Legs, One Leg, Curl Up, Back Bend, Bend,
 * T Pose, Split, Slant, Arm Lean, Wall Flat, Lie Flat). Host stands at 0.5 0 0.5 facing +Z.
 */
class PoseWheelTest {
    private static final String REFUSED = "[chat to Host] <red>Not enough room to strike that pose here.";

    @BeforeEach
    void setUp() {
        TestHost.reset();
        Minecraft.getInstance().setScreen(null);
        PaintServer.resetPose(server(), host());
    }

    @AfterEach
    void clearBlocks() {
        run("use Host 0 0 1 air", "use Host 0 1 1 air", "use Host 0 1 0 air");
    }

    @Test
    void poseKeyOpensTheWheelWhoseLeftClickStrikesThePoseTheServerAllows() {
        assertEquals(PaintPose.T_POSE, pick(6));
        assertNull(Minecraft.getInstance().screen);
        // Prone poses need the block in front and the one above it free: the server refuses and
        // sends back the pose it holds.
        run("use Host 0 0 1 stone");
        String out = run("key R", "tick", wheel(11));
        assertTrue(out.contains(REFUSED), out);
        assertEquals(PaintPose.T_POSE, PaintPoses.get(host()));
        assertEquals(PaintPose.SQUAT, pick(0));
        run("use Host 0 0 1 air", "use Host 0 1 1 stone");
        assertEquals(PaintPose.SQUAT, pick(7));
        // Turned away from the block, there is room.
        run("move Host 0.5 0 0.5 180 0", "tick");
        assertEquals(PaintPose.LIE_FLAT, pick(11));
        // Stuck in a block, no pose fits but standing.
        run("use Host 0 1 0 stone");
        assertEquals(PaintPose.LIE_FLAT, pick(3));
        assertEquals(PaintPose.STAND, pick(-1));
    }

    @Test
    void escapeRAndARightClickCloseTheWheelUnchanged() {
        pick(6);
        for (String close : new String[] {"press ESCAPE", "press R", wheel(11) + " 1"}) {
            run("key R", "tick");
            assertInstanceOf(PoseScreen.class, Minecraft.getInstance().screen);
            assertTrue(run("screen").contains("Lie Flat"));
            run(close);
            assertNull(Minecraft.getInstance().screen, close);
            assertEquals(PaintPose.T_POSE, PaintPoses.get(host()), close);
        }
        // Only with no other screen open.
        run("key T", "tick", "key R", "tick");
        assertInstanceOf(ChatScreen.class, Minecraft.getInstance().screen);
    }

    @Test
    void inTheStudioRTogglesTheWheelWhichLeavesTheStudioOpen() {
        run("key F", "tick");
        int[] canvas = PaintCanvasManager.snapshot(host());
        run("press R");
        assertTrue(run("screen").contains("T Pose"));
        run(wheel(6));
        assertEquals(PaintPose.T_POSE, PaintPoses.get(host()));
        assertFalse(run("screen").contains("T Pose"));
        for (String close : new String[] {"press R", "click 320 180 1"}) {
            run("press R", close);
            assertFalse(run("screen").contains("T Pose"), close);
            assertEquals(PaintPose.T_POSE, PaintPoses.get(host()), close);
        }
        // Stand, in the middle, lies over the body: the click picks it and paints nothing.
        run("press R", wheel(-1));
        assertEquals(PaintPose.STAND, PaintPoses.get(host()));
        assertArrayEquals(canvas, PaintCanvasManager.snapshot(host()));
        assertInstanceOf(PaintScreen.class, Minecraft.getInstance().screen);
        assertTrue(PaintMode.isActive());

        // Escape in the skin library leaves paint mode on with no screen open: the wheel R opens
        // then does not end paint mode when it closes.
        List<String> drawn = Minecraft.getInstance().screen.extractFrame().drawnText();
        if (drawn.get(drawn.indexOf("EFFECTS") - 1).equals("\u25B6")) clickText("EFFECTS");
        long end = System.nanoTime() + 5_000_000_000L;
        while (Minecraft.getInstance().screen.widgets().stream().noneMatch(w -> w.visible
                && w.getMessage().getString().equals("Skins\u2026")) && System.nanoTime() < end) {
            Minecraft.getInstance().screen.extractFrame(); // the section opens on the clock
        }
        run("button Skins\u2026", "press ESCAPE");
        assertNull(Minecraft.getInstance().screen);
        assertEquals(PaintPose.SQUAT, pick(0));
        assertTrue(PaintMode.isActive());
        run("key R", "tick", "press ESCAPE");
        assertTrue(PaintMode.isActive());
        run("key F", "tick");
        assertFalse(PaintMode.isActive());
    }

    // ---- helpers ----

    private static UUID host() {
        return Minecraft.getInstance().player.getUUID();
    }

    /** The click on wheel option i (clockwise from the top), or on Stand for -1. */
    private static String wheel(int i) {
        double a = Math.toRadians(30 * i);
        return i < 0 ? "click 320 180" : "click " + Math.round(320 + 112 * Math.sin(a)) + " " + Math.round(180 - 112 * Math.cos(a));
    }

    /** Opens the wheel with R, left-clicks option i; the pose the client then holds. */
    private static PaintPose pick(int i) {
        run("key R", "tick");
        assertInstanceOf(PoseScreen.class, Minecraft.getInstance().screen);
        run(wheel(i));
        assertNull(Minecraft.getInstance().screen);
        return PaintPoses.get(host());
    }
}
