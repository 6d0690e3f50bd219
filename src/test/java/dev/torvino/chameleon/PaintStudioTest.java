/*
 * Plays the client paint studio end to end with TestHost's scripted lines ("key", "click x y",
 * "drag", "release", "scroll", "button", "press", with a trailing 1 for the right button). It
 * checks the tools, colour pickers, brush size, undo and redo, settings rows, camera turns and the
 * whistle key. PaintMode's tool, brush size and stamp are static, as are the host's skin and pose,
 * so setUp closes any screen, resets skin and pose on the server and restores the brush at size 1
 * with no stamp. Most checks go through stroke, which diffs the host's canvas before and after its
 * lines, and openSection, which waits for an inspector section to finish its timed opening.
 */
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

import dev.torvino.chameleon.api.ChameleonApi;
import dev.torvino.chameleon.client.paint.PaintCanvasManager;
import dev.torvino.chameleon.client.paint.PaintMode;
import dev.torvino.chameleon.client.paint.PaintScreen;
import dev.torvino.chameleon.client.paint.PaintSettings;
import dev.torvino.chameleon.client.paint.PaintTool;
import dev.torvino.chameleon.paint.PaintGeometry;
import dev.torvino.chameleon.paint.PaintServer;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The paint studio on the 640x360 GUI: the inspector's colour square spans x 507..606, y 47..146,
 * the hue strip y 153..162 (hue 0 at x 507, 120 at 540, 240 at 573), the palette swatches start at
 * 495,181 (21 px apart) with the recents row at y 229. The screen centre hits the back of the head
 * (texel 28,14), the bottom of the screen the stone floor.
 */
class PaintStudioTest {
    /**
     * BODY is the screen centre, which hits texel (28, 14) at the back of the head; FLOOR is near
     * the bottom edge and hits the stone floor.
     */
    private static final String BODY = "320 180", FLOOR = "320 350";
    /**
     * Opaque grey with every channel at 0x7F. Lightening adds 0x20 to each channel, giving
     * 0x9F9F9F, and darkening takes it off again.
     */
    private static final int STONE = 0xFF000000 | 0x7F7F7F;
    /**
     * Labels of the settings rows in the order they are drawn; openSection also uses the last one
     * to tell when the settings list has finished opening.
     */
    private static final String[] ROWS = {"Particles", "Amount", "Drip speed", "Reticle", "Debug overlay"};

    @BeforeEach
    void setUp() {
        TestHost.reset();
        // Closes any studio a previous test left open.
        Minecraft.getInstance().setScreen(null);
        ChameleonApi.resetSkin(server(), host());
        PaintServer.resetPose(server(), host());
        PaintMode.setStamp(null);
        PaintMode.setBrushSize(1);
        PaintMode.setTool(PaintTool.BRUSH);
    }

    @Test
    void paintKeyOpensTheStudioWhereEveryToolRepaintsTheBodyAndTheServerKeepsIt() {
        // Key F opens the studio on the next tick, switches to the back camera and hides the HUD.
        run("key F", "tick");
        assertInstanceOf(PaintScreen.class, Minecraft.getInstance().screen);
        assertTrue(PaintMode.isActive());
        assertEquals(CameraType.THIRD_PERSON_BACK, Minecraft.getInstance().options.getCameraType());
        assertTrue(Minecraft.getInstance().options.hideGui);
        assertTrue(run("screen").contains("PAINT STUDIO"));

        // 28 + 14 * 64 = 924, the texel under the screen centre; at size 1 the brush changes only
        // that texel.
        assertEquals(Map.of(28 + 14 * 64, 0xFF1E88E5), stroke(PaintTool.BRUSH, swatch(7), "click " + BODY, "release " + BODY));
        // A press on a swatch dragged onto the body paints nothing.
        assertEquals(Map.of(), stroke(PaintTool.BRUSH, "", "click " + swatch(2), "drag 400 180", "drag " + BODY, "release " + BODY));
        // The eraser writes opaque white, and the next step then replaces exactly that colour.
        assertEquals(Map.of(28 + 14 * 64, 0xFFFFFFFF), stroke(PaintTool.ERASER, "", "click " + BODY));
        // Replace recolours every texel of the clicked colour, fill only those joined to it.
        Map<Integer, Integer> replaced = stroke(PaintTool.REPLACE, swatch(3), "click " + BODY);
        // The following check shows that replace reached every white texel on the canvas, not just
        // the clicked one.
        assertTrue(replaced.values().stream().allMatch(c -> c == 0xFFFB8C00));
        assertFalse(Arrays.stream(canvas()).anyMatch(c -> c == 0xFFFFFFFF));
        // Fill on the same texel recolours only the area connected to it: fewer texels than
        // replace, but at least the whole 8x8 back of the head (u 24..31, v 8..15).
        Map<Integer, Integer> filled = stroke(PaintTool.FILL, swatch(5), "click " + BODY);
        assertTrue(filled.values().stream().allMatch(c -> c == 0xFF43A047));
        assertTrue(filled.size() < replaced.size());
        for (int v = 8; v < 16; v++) for (int u = 24; u < 32; u++) assertTrue(filled.containsKey(u + 64 * v), "back of the head");
        // The stamp is the block under a click released off the body: the floor's stone tile.
        assertEquals(Map.of(), stroke(PaintTool.STAMP, "", "click " + FLOOR, "release " + FLOOR));
        // A stamp release off the body changes no texel; it takes the floor block's texture, whose
        // average colour is STONE.
        assertEquals(STONE, PaintMode.getStamp().averageColor());
        assertEquals(Map.of(28 + 14 * 64, STONE), stroke(PaintTool.STAMP, "", "click " + BODY));
        // Lighten then darken on the same texel: STONE + 0x202020, then STONE again.
        assertEquals(Map.of(28 + 14 * 64, STONE + 0x202020), stroke(PaintTool.LIGHTEN, "", "click " + BODY));
        assertEquals(Map.of(28 + 14 * 64, STONE), stroke(PaintTool.DARKEN, "", "click " + BODY));
        // Seven "+" presses raise the brush size, so the spray spreads over more than one texel.
        for (int i = 0; i < 7; i++) run("button +");
        Map<Integer, Integer> sprayed = stroke(PaintTool.SPRAY, swatch(8), "click " + BODY);
        assertFalse(sprayed.isEmpty());
        assertTrue(sprayed.values().stream().allMatch(c -> c == 0xFF8E24AA));
        // The eyedropper on the floor changes no texel, and it overrides swatch 7 as the selected
        // colour with STONE.
        assertEquals(Map.of(), stroke(PaintTool.EYEDROPPER, swatch(7), "click " + FLOOR));
        assertEquals(STONE, PaintMode.getSelectedColorArgb());

        // The server's copy must match this snapshot after Done closes the studio, restores first
        // person and shows the HUD again.
        int[] painted = canvas();
        run("button Done");
        assertNull(Minecraft.getInstance().screen);
        assertFalse(PaintMode.isActive());
        assertEquals(CameraType.FIRST_PERSON, Minecraft.getInstance().options.getCameraType());
        assertFalse(Minecraft.getInstance().options.hideGui);
        // The client forgets the canvas; entering again loads the one the server kept.
        PaintCanvasManager.remove(host());
        run("key F", "tick");
        assertArrayEquals(painted, canvas());
    }

    @Test
    void colourSquareHueStripPaletteAndRecentsSelectTheColourTheyShow() {
        run("key F", "tick", "screen");
        // The square's top-right corner (606, 47) gives full saturation and value, and x 507 on
        // the hue strip is hue 0, so the colour is pure red. Hue 120 at x 540 gives green and hue
        // 240 at x 573 gives blue.
        run("click 606 47", "click 507 155");
        assertEquals(0xFFFF0000, PaintMode.getSelectedColorArgb());
        run("click 540 155");
        assertEquals(0xFF00FF00, PaintMode.getSelectedColorArgb());
        assertTrue(run("screen").contains("#00FF00"));
        run("click 573 155");
        assertEquals(0xFF0000FF, PaintMode.getSelectedColorArgb());
        // The left edge of the square has zero saturation: the top (y 47) gives white and the
        // bottom (y 146) black.
        run("click 507 47");
        assertEquals(0xFFFFFFFF, PaintMode.getSelectedColorArgb());
        run("click 507 146");
        assertEquals(0xFF000000, PaintMode.getSelectedColorArgb());
        // A swatch selects its colour and puts the spectrum on it: the square's corner then gives
        // its hue at full saturation and value, the hue strip keeps its saturation and value.
        int[][] swatchAtFull = {{2, 0xFFE53935, 0xFFFF0600}, {5, 0xFF43A047, 0xFF00FF0B}, {7, 0xFF1E88E5, 0xFF0088FF},
            {9, 0xFFEC407A, 0xFFFF0056}, {0, 0xFFFFFFFF, 0xFFFF0000}};
        // Each row holds a swatch index, the colour that swatch selects, and the colour the
        // square's top-right corner gives after that swatch moved the spectrum. White has no hue,
        // so swatch 0 lands on hue 0, red.
        for (int[] c : swatchAtFull) {
            run("click " + swatch(c[0]));
            assertEquals(c[1], PaintMode.getSelectedColorArgb());
            run("click 606 47");
            assertEquals(c[2], PaintMode.getSelectedColorArgb(), "swatch " + c[0]);
        }
        // The hue strip swaps only the hue, keeping swatch 5's saturation and value, so hue 120
        // gives 0xFF43A043.
        run("click " + swatch(5), "click 540 155");
        assertEquals(0xFF43A043, PaintMode.getSelectedColorArgb());
        // White has zero saturation, so any hue on the strip leaves it white.
        run("click " + swatch(0), "click 540 155");
        assertEquals(0xFFFFFFFF, PaintMode.getSelectedColorArgb());
        // Swatches 2 and then 7 push red and then blue onto the recents row, after the white
        // picked just before.
        run("click " + swatch(2), "click " + swatch(7));
        // Recents, newest first: blue, red, white.
        run("click 516 238");
        // x 516 and x 537, 21 px apart on the recents row, hit the second and third entries.
        assertEquals(0xFFE53935, PaintMode.getSelectedColorArgb());
        run("click 537 238");
        assertEquals(0xFFFFFFFF, PaintMode.getSelectedColorArgb());
    }

    @Test
    void brushSizeUndoRedoAndClear() {
        run("key F", "tick", "screen");
        // Nine presses each way stop at 8 and at 1, the bounds of the brush size.
        for (int i = 0; i < 9; i++) run("button +");
        assertEquals(8, PaintMode.getBrushSize());
        for (int i = 0; i < 9; i++) run("button \u2212");
        assertEquals(1, PaintMode.getBrushSize());
        // Two scroll events with amounts 1 and 5 take the size from 1 to 3, so each event moves it
        // by one whatever its amount.
        run("scroll " + BODY + " 1", "scroll " + BODY + " 5");
        assertEquals(3, PaintMode.getBrushSize());
        assertTrue(run("screen").contains("\n  3  @"));
        // Size 3 covers a 3x3 block: 9 texels.
        assertEquals(9, stroke(PaintTool.BRUSH, swatch(1), "click " + BODY).size());
        run("scroll " + BODY + " -1", "scroll " + BODY + " -1");
        assertEquals(1, PaintMode.getBrushSize());

        // Swatch 1 is black, as the side-of-head test's expected texels show, so this snapshot is
        // the black canvas before the red stroke.
        int[] black = canvas();
        stroke(PaintTool.BRUSH, swatch(2), "click " + BODY);
        int[] red = canvas();
        // The Undo, Redo and Clear buttons are only visible once the EFFECTS section has opened.
        openSection("EFFECTS");
        run("button Undo");
        assertArrayEquals(black, canvas());
        run("button Redo");
        assertArrayEquals(red, canvas());
        run("button Clear");
        assertArrayEquals(PaintGeometry.blankCanvas(), canvas());
        // Clear can itself be undone, which brings back the red canvas.
        run("button Undo");
        assertArrayEquals(red, canvas());
        // A new stroke drops what could be redone.
        stroke(PaintTool.BRUSH, swatch(7), "click " + BODY);
        int[] blue = canvas();
        // Redo does nothing here because the new stroke dropped the cleared state from the redo
        // list.
        run("button Redo");
        assertArrayEquals(blue, canvas());
        // Undo and redo reach the server too: its copy is what entering again loads.
        run("press ESCAPE");
        PaintCanvasManager.remove(host());
        run("key F", "tick");
        assertArrayEquals(blue, canvas());
    }

    @Test
    void flipPaintsTheFaceSettingsRowsTakeEffectAndEscapeLeavesPaintMode() {
        // Host faces yaw 30 before entering, the studio turns him to yaw 0, and leaving restores
        // 30.
        run("move Host 0.5 0 0.5 30 0", "tick", "key F", "tick", "screen");
        assertEquals(0f, Minecraft.getInstance().player.getYRot());
        run("button Flip");
        assertEquals(CameraType.THIRD_PERSON_FRONT, Minecraft.getInstance().options.getCameraType());
        // After Flip the front camera looks at the face, so the centre texel falls in the front of
        // the head, u 8..15 and v 8..15.
        int face = stroke(PaintTool.BRUSH, swatch(1), "click " + BODY).keySet().iterator().next();
        assertTrue(face % 64 >= 8 && face % 64 < 16 && face / 64 >= 8 && face / 64 < 16, "front of the head: " + face);
        run("press V");
        assertEquals(CameraType.THIRD_PERSON_BACK, Minecraft.getInstance().options.getCameraType());

        openSection("SETTINGS");
        // The current values are saved first, so the checks hold for whatever settings earlier
        // tests left behind.
        boolean particles = PaintSettings.particlesEnabled(), reticle = PaintSettings.showReticle();
        boolean debug = PaintSettings.debugOverlay();
        int amount = PaintSettings.particleAmount();
        PaintSettings.DripSpeed drip = PaintSettings.dripSpeed();
        // One click per row: the booleans flip, the amount cycles through 1..5 (amount % 5 + 1
        // takes 5 back to 1), and the drip speed steps to its next value.
        for (String row : ROWS) clickText(row);
        assertEquals(!particles, PaintSettings.particlesEnabled());
        assertEquals(amount % 5 + 1, PaintSettings.particleAmount());
        assertEquals(drip.next(), PaintSettings.dripSpeed());
        assertEquals(!reticle, PaintSettings.showReticle());
        assertEquals(!debug, PaintSettings.debugOverlay());
        // The debug overlay tells what the cursor hits.
        if (!PaintSettings.debugOverlay()) clickText(ROWS[4]);
        assertTrue(run("release " + BODY, "screen").contains("hit: u=28 v=14"));
        clickText(ROWS[4]);
        assertFalse(run("screen").contains("CHAMELEON DEBUG"));
        // Painting puffs particles only while they are on.
        if (!PaintSettings.particlesEnabled()) clickText(ROWS[0]);
        // The test accepts a puff of either the particle amount or one more particle.
        int before = Minecraft.getInstance().level.particles().size();
        run("click " + BODY);
        int puffed = Minecraft.getInstance().level.particles().size() - before;
        assertTrue(puffed == PaintSettings.particleAmount() || puffed == PaintSettings.particleAmount() + 1, "puffed " + puffed);
        // Particles off: a further click on the body adds none to the level.
        clickText(ROWS[0]);
        run("click " + BODY);
        assertEquals(before + puffed, Minecraft.getInstance().level.particles().size());

        run("press ESCAPE");
        assertNull(Minecraft.getInstance().screen);
        assertFalse(PaintMode.isActive());
        assertEquals(CameraType.FIRST_PERSON, Minecraft.getInstance().options.getCameraType());
        assertFalse(Minecraft.getInstance().options.hideGui);
        assertEquals(30f, Minecraft.getInstance().player.getYRot());
    }

    @Test
    void aStrokeOnTheSideOfTheHeadBesideTheFacePaintsTheSideColumnThatMeetsTheFace() {
        // Right-drag turns the camera to the player's right side, then across to the left side.
        run("key F", "tick", "click " + BODY + " 1", "drag 140 180 1", "release 140 180 1");
        // Texel (7, 12) sits in column 7, the last side column before the face starts at u 8.
        assertEquals(Map.of(7 + 12 * 64, 0xFF000000), stroke(PaintTool.BRUSH, swatch(1), "click 336 175"));
        // The drag back across to x 680 turns to the left side, where (16, 12) is the first column
        // after the face's last column, 15.
        run("click " + BODY + " 1", "drag 500 180 1", "drag 680 180 1", "release 680 180 1");
        assertEquals(Map.of(16 + 12 * 64, 0xFF000000), stroke(PaintTool.BRUSH, "", "click 304 175"));
    }

    @Test
    void whistleKeyPlaysTheFluteOnlyWithTheWhistleSetting() {
        String flute = "[sound] minecraft:block.note_block.flute";
        // Q plays the flute both outside the studio and inside it. Once whistle is false it plays
        // in neither place.
        assertTrue(run("key Q", "tick").contains(flute));
        assertTrue(run("key F", "tick", "press Q").contains(flute));
        ChameleonApi.setSetting(server(), "whistle", false);
        assertFalse(run("press Q").contains(flute));
        assertFalse(run("press ESCAPE", "key Q", "tick").contains(flute));
    }

    // ---- helpers ----

    private static UUID host() {
        return Minecraft.getInstance().player.getUUID();
    }

    private static int[] canvas() {
        return PaintCanvasManager.snapshot(host());
    }

    /** The "x y" centre of palette swatch i. */
    private static String swatch(int i) {
        // Six swatches per row, 21 px apart, with swatch 0 centred at 504, 190. For example,
        // swatch(7) gives "525 211".
        return (504 + i % 6 * 21) + " " + (190 + i / 6 * 21);
    }

    /** Picks the colour (a swatch, or "" to keep it) and the tool, plays the lines; the texels they changed. */
    private static Map<Integer, Integer> stroke(PaintTool tool, String colour, String... lines) {
        // clickText selects the tool by its label, and the assert then confirms the label matched
        // the intended tool.
        if (!colour.isEmpty()) run("click " + colour);
        clickText(tool.displayName);
        assertEquals(tool, PaintMode.getTool());
        int[] before = canvas();
        run(lines);
        int[] after = canvas();
        Map<Integer, Integer> changed = new HashMap<>();
        // Only indices whose colour changed are kept, so repainting a texel with the colour it
        // already had adds nothing.
        for (int i = 0; i < after.length; i++) if (after[i] != before[i]) changed.put(i, after[i]);
        return changed;
    }

    private static AbstractWidget widget(String label) {
        // Takes the first widget whose label matches; orElseThrow fails the test when no widget
        // has that label.
        return Minecraft.getInstance().screen.widgets().stream()
                .filter(w -> w.getMessage().getString().equals(label)).findFirst().orElseThrow();
    }

    /**
     * Opens the inspector section with that title ("EFFECTS" or "SETTINGS") unless it is open, and
     * draws frames until its opening, which runs on the clock, has ended: the effects buttons show,
     * the footer has moved below the last settings row.
     */
    private static void openSection(String title) {
        List<String> drawn = Minecraft.getInstance().screen.extractFrame().drawnText();
        // A "▶" drawn just before the title marks a closed section, and clicking an open one would
        // close it, so the click happens only then.
        if (drawn.get(drawn.indexOf(title) - 1).equals("\u25B6")) clickText(title);
        // Draws frames for up to five seconds, then fails.
        long end = System.nanoTime() + 5_000_000_000L;
        while (System.nanoTime() < end) {
            GuiGraphicsExtractor g = Minecraft.getInstance().screen.extractFrame();
            int last = g.drawnText().indexOf(ROWS[4]);
            // EFFECTS has opened once Undo is visible. SETTINGS has opened once the "Debug
            // overlay" row is drawn and the Clear button sits 16 px below it.
            if (title.equals("EFFECTS") ? widget("Undo").visible
                    : last >= 0 && widget("Clear").getY() == g.drawnAt().get(last).y + 16) return;
        }
        throw new AssertionError(title + " did not open");
    }
}
