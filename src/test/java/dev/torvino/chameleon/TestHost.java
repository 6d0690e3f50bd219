/*
 * Starts the example host once per test JVM in a temporary game folder and gives the tests static
 * helpers that drive it with text lines. Almost every helper runs through capture, which sends
 * System.out to a buffer during the call, restores it, echoes the text and returns it. This lets
 * tests assert on what a command printed. clickText finds a text's position in the "screen" output
 * and clicks there, and reset brings the server back to a known state between tests.
 */
package dev.torvino.chameleon;

import dev.torvino.chameleon.example.ExampleHost;
import dev.torvino.chameleon.game.GameManager;
import dev.torvino.chameleon.game.GameRole;
import dev.torvino.chameleon.game.GameSettings;
import dev.torvino.chameleon.game.net.GameControlPayload;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** The example host, started once per test JVM in a fresh game folder, driven by lines. */
final class TestHost {
    private TestHost() {
    }

    /**
     * Fresh temporary folder used as the game directory for the whole JVM run.
     */
    static final Path GAME_DIR;
    private static final ExampleHost HOST;

    static {
        try {
            GAME_DIR = Files.createTempDirectory("chameleon-test");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // The Fabric game-directory property is set before the host is built, so the host starts
        // in the empty temporary folder.
        System.setProperty("fabric.gameDir", GAME_DIR.toString());
        HOST = new ExampleHost();
        // Startup output is echoed like any other captured output, but it is not returned.
        capture(HOST::start);
    }

    static MinecraftServer server() {
        return HOST.server();
    }

    static ServerPlayer player(String name) {
        // Gives null when no player of that name is online.
        return server().getPlayerList().getPlayerByName(name);
    }

    /** Plays the lines and returns what they printed. */
    static String run(String... lines) {
        // All the lines go to the host as one list, and their combined output is returned.
        return capture(() -> HOST.run(List.of(lines)));
    }

    /** Clicks where the open screen draws {@code text} (as the "screen" line prints it). */
    static String clickText(String text) {
        // (?m) lets ^ and $ match each printed line. Pattern.quote matches texts such as "Skins…"
        // literally. The first line drawing exactly this text wins.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?m)^  " + java.util.regex.Pattern.quote(text)
                + "  @(-?\\d+),(-?\\d+)$").matcher(run("screen"));
        if (!m.find()) {
            throw new AssertionError("The screen draws no " + text);
        }
        // Clicks slightly inside the text, 2 right and 4 down from its printed position, so
        // "@100,50" becomes "click 102 54".
        return run("click " + (Integer.parseInt(m.group(1)) + 2) + " " + (Integer.parseInt(m.group(2)) + 4));
    }

    /** Sends the payload from Host's client and returns what it printed. */
    static String send(CustomPacketPayload payload) {
        // Sent through the client networking API, so the server sees the payload as coming from
        // Host's client.
        return capture(() -> ClientPlayNetworking.send(payload));
    }

    static String control(int action, GameSettings settings) {
        return send(GameControlPayload.of(action, settings));
    }

    static String control(int action, int value) {
        // Builds the per-player control payload with GameControlPayload.NIL as the player
        // argument.
        return send(GameControlPayload.forPlayer(action, GameControlPayload.NIL, value));
    }

    /** Back to an idle server with only Host online and no spawns, lobby, roles or scores. */
    static void reset() {
        // Captured so the cleanup output still reaches the console but nothing is returned.
        capture(() -> {
            GameManager.stop(server());
            GameManager.clearHideSpawns(server());
            GameManager.clearSeekerSpawns(server());
            GameManager.clearLobby();
            GameManager.resetScores(server());
            GameManager.applySettings(server(), GameSettings.DEFAULT);
            // The loop runs over a copy because "leave" removes players from the list it would
            // otherwise be walking.
            for (ServerPlayer p : List.copyOf(server().getPlayerList().getPlayers())) {
                GameManager.setRole(p.getUUID(), GameRole.AUTO);
                // Host stays online, but its role is still reset to AUTO with the others.
                if (!p.getScoreboardName().equals("Host")) {
                    HOST.line("leave " + p.getScoreboardName());
                }
            }
            // Puts Host back at 0.5 0 0.5 with yaw and pitch 0, where tests like PoseWheelTest
            // expect it.
            HOST.line("move Host 0.5 0 0.5 0 0");
        });
    }

    static String capture(Runnable r) {
        PrintStream old = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // UTF-8 with autoflush so texts like ✔ and … survive and nothing stays buffered when the
        // call returns.
        System.setOut(new PrintStream(buf, true, StandardCharsets.UTF_8));
        try {
            r.run();
        } finally {
            // Restored in finally, so a failing call does not leave System.out pointed at the
            // buffer.
            System.setOut(old);
        }
        String out = buf.toString(StandardCharsets.UTF_8);
        // Echoes the captured text to the real output so the test log still shows it.
        old.print(out);
        return out;
    }
}
