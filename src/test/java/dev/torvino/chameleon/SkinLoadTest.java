/*
 * Loads skins by username in the skin library screen of paint mode, against a local profile
 * service that serves the PNGs in stubs/skins. Before all tests, the service is started and both
 * the profile and session lookups are pointed at its URL through system properties. Before each
 * test, any screen and paint mode are closed and the studio is opened with F. The EFFECTS section
 * is opened if needed and the library is entered through its Skins… button. Loading finishes later
 * than the click, so results are awaited by polling the status line.
 */
package dev.torvino.chameleon;

import static dev.torvino.chameleon.TestHost.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.torvino.chameleon.client.paint.PaintCanvasManager;
import dev.torvino.chameleon.client.paint.PaintMode;
import dev.torvino.chameleon.paint.PaintGeometry;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.UUID;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.profiles.ProfileService;

class SkinLoadTest {
    private static final Path SKINS = Path.of("stubs/skins");

    @BeforeAll
    static void profiles() throws Exception {
        // The properties are set before any test presses Load, so every profile and skin request
        // goes to this local service.
        String url = ProfileService.start(0, SKINS).baseUrl();
        System.setProperty("chameleon.profileApi", url);
        System.setProperty("chameleon.sessionServer", url);
    }

    @BeforeEach
    void openSkinLibrary() throws InterruptedException {
        Minecraft.getInstance().setScreen(null);
        PaintMode.exit();
        run("key F", "tick");
        // EFFECTS is clicked only when the Skins… button is not already shown.
        if (!run("screen").contains("[Skins…]")) {
            TestHost.clickText("EFFECTS");
        }
        // The section opens over a few frames.
        for (int i = 0; i < 100 && !run("screen").contains("[Skins…]"); i++) {
            // Waits at most 100 × 20 ms, about two seconds, for the section to finish opening.
            Thread.sleep(20);
        }
        run("button Skins…");
    }

    /** Ticks until the skin library's status line shows {@code text}, for at most five seconds. */
    private static String waitForStatus(String text) throws InterruptedException {
        String screen = "";
        // Gives up after 250 × 20 ms, about five seconds. It then returns the last screen anyway,
        // so the caller's contains check is what fails.
        for (int i = 0; i < 250 && !screen.contains(text); i++) {
            Thread.sleep(20);
            // Ticking each round lets the loaded skin be applied between polls.
            screen = run("tick", "screen");
        }
        return screen;
    }

    @Test
    void aKnownUsernameLoadsThatSkinAndTheServerKeepsIt() throws Exception {
        UUID host = Minecraft.getInstance().player.getUUID();
        // Alex.png is read from the same folder below, so the service has a skin for this name.
        run("type Alex", "button Load by Username");
        assertTrue(waitForStatus("Skin applied!").contains("Skin applied!"));
        BufferedImage png = ImageIO.read(SKINS.resolve("Alex.png").toFile());
        // Samples one texel each on the head front (8,8) and the body front (20,24) of the client
        // canvas.
        assertEquals(png.getRGB(8, 8), PaintCanvasManager.getPixelArgb(host, 8, 8), "head front");
        assertEquals(png.getRGB(20, 24), PaintCanvasManager.getPixelArgb(host, 20, 24), "body front");

        // A client that joins again gets the canvas the server kept.
        PaintCanvasManager.remove(host);
        // Dropping the client's canvas before rejoining means the canvas seen afterwards can only
        // come from what the server kept.
        run("leave Host", "join Host");
        int[] kept = PaintCanvasManager.snapshot(host);
        for (int v = 0; v < 64; v++) {
            for (int u = 0; u < 64; u++) {
                // Only texels that belong to the skin layout are compared; the unused areas of the
                // 64×64 image are skipped.
                if (PaintGeometry.isSkinTexel(u, v)) {
                    // The snapshot is row-major with width 64, so texel (20,24) is at index 24 ×
                    // 64 + 20 = 1556.
                    assertEquals(png.getRGB(u, v), kept[v * 64 + u], "texel " + u + "," + v);
                }
            }
        }
    }

    @Test
    void anUnknownOrEmptyNameIsReportedInTheStatusLine() throws Exception {
        run("button Load by Username");
        // With an empty name the message appears at once, without waiting for a lookup.
        assertTrue(run("screen").contains("Enter a username."));
        // "button Username" focuses the name field so the typed text goes into it.
        run("button Username", "type Nobody", "button Load by Username");
        assertTrue(waitForStatus("Couldn't load").contains("Couldn't load \"Nobody\""));
    }
}
