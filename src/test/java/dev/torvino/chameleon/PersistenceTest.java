/*
 * Sets game and poll state through the API and control payloads, then reads the two JSON files
 * saved under the test game directory. It then changes all that state in memory and writes the
 * saved text back. Finally it starts a new MinecraftServer and checks each value is loaded from
 * the files. Host's position at 1 2 3 becomes both a hide spawn and the lobby.
 */
package dev.torvino.chameleon;

import static dev.torvino.chameleon.TestHost.control;
import static dev.torvino.chameleon.TestHost.run;
import static dev.torvino.chameleon.TestHost.server;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.torvino.chameleon.api.ChameleonApi;
import dev.torvino.chameleon.game.GameManager;
import dev.torvino.chameleon.game.GameRole;
import dev.torvino.chameleon.game.GameSettings;
import dev.torvino.chameleon.game.net.GameControlPayload;
import dev.torvino.chameleon.poll.Poll;
import dev.torvino.chameleon.poll.PollManager;
import dev.torvino.chameleon.poll.PollOption;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

class PersistenceTest {
    @Test
    void gameAndPollStateAreSavedAndLoadedAtTheNextStart() throws Exception {
        // Bob is only a random UUID and never joins; the role is kept by UUID alone.
        UUID bob = UUID.randomUUID();
        run("move Host 1 2 3");
        control(GameControlPayload.ADD_HIDE_SPAWN, 0);
        control(GameControlPayload.SET_LOBBY, 0);
        ChameleonApi.setRole(bob, GameRole.HIDER);
        ChameleonApi.setSettings(server(), GameSettings.DEFAULT.withValue("hidetime", 42));
        ChameleonApi.setPoll(server(), new Poll("Best hider?", List.of(new PollOption("", "Bob", ""))));
        Path game = TestHost.GAME_DIR.resolve("config/chameleon-game.json");
        Path poll = TestHost.GAME_DIR.resolve("config/chameleon-poll.json");
        String savedGame = Files.readString(game);
        String savedPoll = Files.readString(poll);
        // The "hidetime" setting is saved under the key hideSeconds.
        assertTrue(savedGame.contains("\"hideSeconds\": 42"));
        assertTrue(savedPoll.contains("Best hider?"));

        // Everything changes in memory; the next start finds the saved files.
        GameManager.clearHideSpawns(server());
        GameManager.clearLobby();
        ChameleonApi.setRole(bob, GameRole.AUTO);
        ChameleonApi.setSettings(server(), GameSettings.DEFAULT);
        PollManager.setPoll(server(), Poll.EMPTY);
        Files.writeString(game, savedGame);
        Files.writeString(poll, savedPoll);

        // capture runs the start, which reads both files.
        TestHost.capture(() -> new MinecraftServer().start());
        assertEquals(1, GameManager.hideSpawnCount());
        // The lobby is described by its dimension, its coordinates and a yaw and pitch of 0.
        assertEquals("minecraft:overworld 1.0 2.0 3.0 (yaw 0, pitch 0)", GameManager.describeLobby());
        assertEquals(GameRole.HIDER, ChameleonApi.roleOf(bob));
        assertEquals(42, ChameleonApi.settings().hideSeconds());
        assertEquals("Best hider?", ChameleonApi.poll().title());
        assertEquals("Bob", ChameleonApi.pollOptions().get(0).text());
    }
}
