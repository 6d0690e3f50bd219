/*
 * Drives the server side of paint mode through TestHost: payloads are received as if a named
 * player sent them, and the effects are read back from PaintCanvasManager and PaintPoses. setUp
 * resets the host and keeps Host's UUID. rejoin makes Host leave and join again, so its client
 * ends up holding only what the server stored. The tests cover strokes and which texels are kept,
 * clearing, resetting a skin through the API, poses and the room check, and the whistle setting.
 */
package dev.torvino.chameleon;

import static dev.torvino.chameleon.TestHost.player;
import static dev.torvino.chameleon.TestHost.run;
import static dev.torvino.chameleon.TestHost.send;
import static dev.torvino.chameleon.TestHost.server;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.torvino.chameleon.api.ChameleonApi;
import dev.torvino.chameleon.client.paint.PaintCanvasManager;
import dev.torvino.chameleon.client.paint.PaintPoses;
import dev.torvino.chameleon.game.GameManager;
import dev.torvino.chameleon.game.GameSettings;
import dev.torvino.chameleon.paint.PaintGeometry;
import dev.torvino.chameleon.paint.PaintPose;
import dev.torvino.chameleon.paint.net.PaintClearPayload;
import dev.torvino.chameleon.paint.net.PaintEnterPayload;
import dev.torvino.chameleon.paint.net.PaintPosePayload;
import dev.torvino.chameleon.paint.net.PaintStrokePayload;
import dev.torvino.chameleon.paint.net.PaintWhistlePayload;

import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PaintServerTest {
    /** (8, 8): the front of the head; (0, 0): no part of the skin. */
    private static final int HEAD = 8 * 64 + 8, UNUSED = 0;
    /**
     * Fully opaque ARGB red.
     */
    private static final int RED = 0xFFFF0000;

    private UUID host;

    @BeforeEach
    void setUp() {
        TestHost.reset();
        host = player("Host").getUUID();
    }

    /** Host's client joins again and gets what the server keeps. */
    private void rejoin() {
        run("leave Host", "join Host");
    }

    @Test
    void strokesKeepOnlySkinTexelsAndReachEveryClientAndLateJoiners() {
        run("join Bob");
        UUID bob = player("Bob").getUUID();
        // Bob enters paint mode, and the server answers him with a blank canvas.
        ServerPlayNetworking.receive(player("Bob"), PaintEnterPayload.INSTANCE);
        assertArrayEquals(PaintGeometry.blankCanvas(), PaintCanvasManager.snapshot(bob), "entering sends a blank canvas");

        // The painter named in the payload is ignored: the stroke is Bob's.
        ServerPlayNetworking.receive(player("Bob"), new PaintStrokePayload(host,
                new int[]{HEAD, UNUSED, 5000}, new int[]{RED, RED, RED}));
        // Index 520 is read back as texel (8, 8) of Bob's canvas. No canvas appears under Host's
        // UUID even though the payload named Host.
        assertEquals(RED, PaintCanvasManager.getPixelArgb(bob, 8, 8), "relayed to Host's client");
        assertFalse(PaintCanvasManager.has(host));

        // With Bob's canvas dropped on the client, the snapshot after rejoin can only come from
        // the server's copy, where the red at HEAD survived but the texel at index 0 stayed blank.
        PaintCanvasManager.remove(bob);
        rejoin();
        int[] kept = PaintCanvasManager.snapshot(bob);
        assertEquals(RED, kept[HEAD]);
        assertEquals(PaintGeometry.blankCanvas()[UNUSED], kept[UNUSED], "not a skin texel: not kept");

        // Clearing keeps a canvas and makes it blank, whereas resetSkin below removes Bob's canvas
        // altogether.
        ServerPlayNetworking.receive(player("Bob"), new PaintClearPayload(bob));
        assertArrayEquals(PaintGeometry.blankCanvas(), PaintCanvasManager.snapshot(bob));
        ChameleonApi.resetSkin(server(), bob);
        assertFalse(PaintCanvasManager.has(bob), "the API gives Bob his real skin back");
        // send with no player named acts for Host, as the check on host's canvas that follows
        // shows.
        send(PaintEnterPayload.INSTANCE);
        assertTrue(PaintCanvasManager.has(host));
    }

    @Test
    void aPoseNeedsRoomAndLateJoinersGetThePoses() {
        // The pose travels as its ordinal, and the server accepts SQUAT wherever Host stands.
        send(new PaintPosePayload(host, PaintPose.SQUAT.ordinal()));
        assertEquals(PaintPose.SQUAT, PaintPoses.get(host));

        // Facing south with a block in front: no room to lie down.
        run("move Host 0.5 0 0.5 0 0", "use Host 0 0 1 stone");
        // send returns the logged output: the refusal goes to Host's chat and the earlier pose is
        // put back.
        String out = send(new PaintPosePayload(host, PaintPose.LIE_FLAT.ordinal()));
        assertTrue(out.contains("[chat to Host] <red>Not enough room to strike that pose here."));
        assertEquals(PaintPose.SQUAT, PaintPoses.get(host), "the refused pose is taken back");
        run("move Host 0.5 0 0.5 180 0");
        send(new PaintPosePayload(host, PaintPose.LIE_FLAT.ordinal()));
        assertEquals(PaintPose.LIE_FLAT, PaintPoses.get(host), "room to the north");

        // Setting STAND only on the client, then rejoining, shows that the server kept LIE_FLAT
        // and resends it.
        PaintPoses.set(host, PaintPose.STAND);
        rejoin();
        assertEquals(PaintPose.LIE_FLAT, PaintPoses.get(host));
        run("die Host");
        assertEquals(PaintPose.STAND, PaintPoses.get(host), "death resets the pose");
    }

    @Test
    void whistleOnlyWithTheSetting() {
        // With the default settings the whistle plays the flute sound at pitch 1.5; after whistle
        // is set to false it plays nothing.
        assertTrue(send(PaintWhistlePayload.INSTANCE).contains("[sound] minecraft:block.note_block.flute (players, pitch 1.5)"));
        GameManager.applySettings(server(), GameSettings.DEFAULT.withWhistle(false));
        assertFalse(send(PaintWhistlePayload.INSTANCE).contains("flute"));
    }
}
