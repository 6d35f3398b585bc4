// Tests: /leaderboard, the LeaderboardScreen and its chat form for vanilla clients (issue 9, job 1).
package com.lanvizo.cemoney;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static standin.Lines.out;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

/** Alice is the local (modded) player, Bob a vanilla client. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class LeaderboardTest {
    /**
     * Static and shared, so the votes cast in the first test are still ranked when the second adds
     * twenty more.
     */
    @TempDir
    static Path dir;

    @BeforeAll
    static void up() {
        Host.start(dir);
        out("Alice join op");
        // Bob joins as a vanilla client, so /leaderboard answers him in chat rather than with a
        // screen.
        out("Bob join vanilla");
    }

    @AfterAll
    static void down() {
        Host.stop();
    }

    @Test
    @Order(1)
    void leaderboardScreenAndChat() {
        assertTrue(out("Alice /leaderboard").contains("[screen Alice] opened Leaderboard"));
        assertTrue(out("Alice screen").contains("text \"Nobody has voted yet. /vote!\""));
        out("Alice close");
        out("vote Carol 5");
        out("vote bea 5");
        out("vote Bob 7");
        out("vote Alice 5");
        out("Alice /leaderboard votes");
        String s = out("Alice screen");
        // Column headers sit at x 122, 150, 260 and 352 on y 60. Rows start at y 70 and step 14,
        // so rows #1 to #4 sit at y 70, 84, 98 and 112.
        assertTrue(s.contains("text \"#\" at 122,60\n[screen Alice]   text \"Player\" at 150,60\n"
                + "[screen Alice]   text \"Rank\" at 260,60\n[screen Alice]   text \"Votes\""), s);
        // most votes first, ties by name ignoring case; the caller's row (#2, y 84) is marked green
        assertTrue(s.indexOf("\"Bob\" at 150,70") > 0 && s.indexOf("\"Alice\" at 150,84") > 0
                && s.indexOf("\"bea\" at 150,98") > 0 && s.indexOf("\"Carol\" at 150,112") > 0, s);
        // The fill at y 82 lies two pixels above Alice's row at y 84, matching the highlight on
        // the caller's own row.
        assertTrue(s.contains("fill \"5040A040\" at 116,82"), s);
        assertTrue(s.contains("text \"7\" at 352,70") && s.contains("text \"4 of 4 voters\""), s);
        out("Alice type CAR");
        s = out("Alice screen");
        // The filter matches names ignoring case, so "CAR" keeps only Carol. She keeps her overall
        // rank #4 but moves to the first row at y 70.
        assertTrue(s.contains("text \"#4\" at 122,70\n[screen Alice]   text \"Carol\" at 150,70"), s);
        assertTrue(s.contains("\"1 of 4 voters\"") && !s.contains("\"Bob\""), s);
        out("Alice type x");
        // Typing "x" makes the filter "CARx", which no name matches.
        assertTrue(out("Alice screen").contains("text \"No player matches\""));
        // The vanilla client gets the same order as plain chat lines, with the same name ordering
        // for the three players tied on 5 votes.
        assertEquals("[chat → Bob] Top voters:\n[chat → Bob] #1 Bob - 7 votes\n[chat → Bob] #2 Alice - 5 votes\n"
                + "[chat → Bob] #3 bea - 5 votes\n[chat → Bob] #4 Carol - 5 votes", out("Bob /leaderboard votes"));
    }

    @Test
    @Order(2)
    void scrollingAndTheTenLineChatList() {
        // Adds P10 to P29 with 1 vote each, which makes 24 voters. They rank #5 to #24 by name,
        // after the four who voted earlier.
        for (int i = 10; i < 30; i++) out("vote P" + i + " 1");
        out("Alice close");
        out("Alice /leaderboard");
        // 24 voters, 12 rows fit a 270-high window: a notch scrolls three rows, the last page stays full
        out("Alice scroll 240 135 -1");
        assertTrue(out("Alice screen").contains("text \"#4\" at 122,70"));
        // Five notches would move 15 rows, but the list stops when the last 12 rows fill the
        // window, so the top row is #13 = 24 - 12 + 1.
        out("Alice scroll 240 135 -5");
        String s = out("Alice screen");
        assertTrue(s.contains("text \"#13\" at 122,70") && s.contains("text \"#24\"") && !s.contains("\"#25\""), s);
        out("Alice type P2");
        s = out("Alice screen");
        // "P2" matches P20 to P29, so 10 of 24 voters show. The first of them, P20, holds overall
        // rank #15 and now sits on the top row.
        assertTrue(s.contains("text \"#15\" at 122,70") && s.contains("\"10 of 24 voters\""), s);
        String chat = out("Bob /leaderboard");
        // A header plus ten ranked lines. The tenth is P15, because #5 to #10 are P10 to P15.
        assertEquals(11, chat.lines().count(), chat);
        assertTrue(chat.endsWith("#10 P15 - 1 vote") && !chat.contains("P16"), chat);
    }
}
