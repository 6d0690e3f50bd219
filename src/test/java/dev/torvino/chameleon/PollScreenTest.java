/*
 * Checks the client poll screen against the server's poll state. Each test sets a poll through
 * ChameleonApi and opens it, either for all players or by starting a timed poll. It reads back
 * what the screen draws through the host's "screen" line. Host votes by clicking drawn text, Bob
 * votes through a PollVotePayload received straight on the server, and the drawn counts,
 * percentages and check mark are compared with the server's tallies. Each test starts from a reset
 * host with cleared votes and closes the screen afterwards.
 */
package dev.torvino.chameleon;

import static dev.torvino.chameleon.TestHost.clickText;
import static dev.torvino.chameleon.TestHost.player;
import static dev.torvino.chameleon.TestHost.run;
import static dev.torvino.chameleon.TestHost.server;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.torvino.chameleon.api.ChameleonApi;
import dev.torvino.chameleon.client.game.PollScreen;
import dev.torvino.chameleon.poll.Poll;
import dev.torvino.chameleon.poll.PollOption;
import dev.torvino.chameleon.poll.net.PollVotePayload;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;

class PollScreenTest {
    /**
     * Shared client instance; the assertions read MC.screen to see which screen, if any, is open.
     */
    private static final Minecraft MC = Minecraft.getInstance();

    @BeforeEach
    void setUp() {
        TestHost.reset();
        // TestHost.reset does not touch poll votes, so they are cleared here to make every tally
        // start at 0.
        ChameleonApi.clearPollVotes(server());
    }

    @AfterEach
    void closeScreen() {
        // Closes any PollScreen left open so the next test's "setting the poll does not open it"
        // check starts from no screen.
        MC.setScreen(null);
    }

    /** What the open screen draws, one text a line, without where. */
    private static String screen() {
        // The "screen" line ends each text with "  @x,y"; stripping that leaves only the texts, so
        // "  Docks  @300,120" becomes "  Docks" and the contains checks can span several lines.
        return run("screen").replaceAll("  @-?\\d+,-?\\d+", "");
    }

    @Test
    void openedPollShowsItsTitleAndOptionsAndAClickVotes() {
        run("join Bob");
        // The markup in the title and option name is expected to be drawn as plain text ("Next
        // map", "Castle"). A non-empty third field is drawn as its own line under the name, and an
        // empty one draws nothing (compare Castle and Docks below).
        ChameleonApi.setPoll(server(), new Poll("<gold><bold>Next</bold> map</gold>", List.of(
                new PollOption("", "<red>Castle</red>", "Stone walls"), new PollOption("", "Docks", ""))));
        assertNull(MC.screen, "setting the poll does not open it");
        ChameleonApi.openPollForAll(server());
        assertInstanceOf(PollScreen.class, MC.screen);
        String shown = screen();
        assertTrue(shown.contains("  Next map\n  0 votes\n"), shown);
        assertTrue(shown.contains("  Castle\n  Stone walls\n  0\n  0%\n"), shown);
        assertTrue(shown.contains("  Docks\n  0\n  0%\n"));
        assertTrue(shown.contains("Click an option to vote."));

        UUID host = player("Host").getUUID();
        clickText("Docks");
        // Votes are option numbers counted from 1, so clicking Docks, the second option, records
        // 2.
        assertEquals(2, ChameleonApi.voteOf(server(), host));
        // Bob's vote bypasses the client and arrives directly at the server, yet the open screen
        // on Host's client still shows it.
        ServerPlayNetworking.receive(player("Bob"), new PollVotePayload(1));
        shown = screen();
        assertTrue(shown.contains("  Next map\n  2 votes\n"), shown);
        // Each option has 1 of the 2 votes, so both show 50%.
        assertTrue(shown.contains("  Castle\n  Stone walls\n  1\n  50%\n"), shown);
        // The check mark marks the option Host itself voted for, and the hint line changes once a
        // vote exists.
        assertTrue(shown.contains("  ✔ Docks\n  1\n  50%\n"), shown);
        assertTrue(shown.contains("Click another option to change your vote."));

        clickText("Castle");
        assertEquals(1, ChameleonApi.voteOf(server(), host));
        // Host moves its vote from Docks to Castle, where Bob already voted, so the tallies become
        // [2, 0] and Castle shows 100%.
        assertEquals(List.of(2, 0), ChameleonApi.pollTallies(server()));
        assertTrue(screen().contains("  ✔ Castle\n  Stone walls\n  2\n  100%\n"));
    }

    @Test
    void blankOptionsGetNoCardAndTheCardsVoteForTheirOwnSlot() {
        ChameleonApi.setPoll(server(), new Poll("Map", List.of(new PollOption("", "Castle", ""),
                PollOption.EMPTY, new PollOption("", "Farm", ""))));
        // A timed poll opens the screen as well. PollTest shows a value of 2 running for 40 ticks,
        // so 30 is thirty seconds.
        ChameleonApi.startTimedPoll(server(), 30);
        assertInstanceOf(PollScreen.class, MC.screen);
        String shown = screen();
        assertFalse(shown.contains("Option 2"), shown);
        clickText("Farm");
        assertEquals(3, ChameleonApi.voteOf(server(), player("Host").getUUID()));
        assertEquals(List.of(0, 0, 1), ChameleonApi.pollTallies(server()));
        // Ends the timed poll started above instead of leaving it running.
        ChameleonApi.closePoll(server());
    }

    @Test
    void anOpenScreenShowsTheNewCardsWhenThePollShrinksAndGrows() {
        ChameleonApi.setPoll(server(), new Poll("Map", List.of(new PollOption("", "Castle", ""),
                new PollOption("", "Docks", ""), new PollOption("", "Farm", ""))));
        ChameleonApi.openPollForAll(server());
        assertTrue(screen().contains("  Farm\n"));
        // The poll shrinks while its screen is open; the screen must drop the Docks and Farm cards
        // without being reopened.
        ChameleonApi.setPoll(server(), new Poll("Map", List.of(new PollOption("", "Castle", ""))));
        String shown = screen();
        assertTrue(shown.contains("  Castle\n") && !shown.contains("Docks"), shown);
        ChameleonApi.setPoll(server(), new Poll("Map", List.of(new PollOption("", "Castle", ""),
                new PollOption("", "Docks", ""), new PollOption("", "Garden", ""))));
        // After the poll grows again, the new third card is clickable and votes for slot 3.
        clickText("Garden");
        assertEquals(3, ChameleonApi.voteOf(server(), player("Host").getUUID()));
    }

    @Test
    void noPollShowsTheEmptyMessageAndClosesOnClose() {
        // An empty poll draws the default title "Poll", a zero count and the no-poll message
        // instead of cards.
        ChameleonApi.setPoll(server(), Poll.EMPTY);
        ChameleonApi.openPollForAll(server());
        assertTrue(screen().contains("  Poll\n  0 votes\n  No poll is running right now.\n"));
        // Presses the button labelled Close, which must leave no screen open.
        run("button Close");
        assertNull(MC.screen);
    }
}
