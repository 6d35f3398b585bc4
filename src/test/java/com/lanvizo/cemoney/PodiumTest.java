// Tests: the vote and money podiums, their statues' rendering and a restart (issue 9, jobs 3 to 5).
package com.lanvizo.cemoney;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static standin.Lines.out;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

/**
 * Alice, an operator, and Bob are online. The tests run in order and share one folder, so votes,
 * balances, podiums and the board carry over into the restart test.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class PodiumTest {
    @TempDir
    static Path dir;

    @BeforeAll
    static void up() {
        Host.start(dir);
        out("Alice join op");
        out("Bob join");
    }

    @AfterAll
    static void down() {
        Host.stop();
    }

    private static long count(String world, String tag) { // entities carrying the group tag
        return world.lines().filter(l -> l.contains(tag + "]")).count();
    }

    @Test
    @Order(1)
    void podiumsHereUpdateRemove() throws Exception {
        out("vote Bob 7");
        out("vote Alice 5");
        // Faces Alice west at 10 64 10, which sets where the podium is built and which way it
        // faces.
        out("Alice move 10 64 10 90 0");
        assertEquals("[chat → Alice] The votes podium is built here. It updates every minute; "
                + "/leaderboard podium votes remove takes it away.", out("Alice /leaderboard podium votes here"));
        String w = out("world minecraft:overworld");
        // A podium is 7 entities carrying its group tag: three statues, three labels and one
        // title.
        assertEquals(7, count(w, "cemoney_podium_votes"), w);
        // facing west: 2nd two blocks north, 3rd two blocks south, labels over the pedestals, title on top
        assertTrue(w.contains("cemoney:podium_statue at 10.50 64.00 10.50 tags [cemoney_podium_votes_1,")
                && w.contains("cemoney:podium_statue at 10.50 64.00 8.50 tags [cemoney_podium_votes_2,")
                && w.contains("cemoney:podium_statue at 10.50 64.00 12.50 tags [cemoney_podium_votes_3,"), w);
        // Label heights depend on the place: #1 at 67.45, #2 at 67.05, #3 at 66.70, with the title
        // above at 68.55. Places with no voter show "---".
        assertTrue(w.contains("at 10.50 67.45 10.50 tags [cemoney_podium_votes_1_label, cemoney_podium_votes] "
                + "text \"#1\nBob\n7 votes\"") && w.contains("text \"#2\nAlice\n5 votes\"")
                && w.contains("at 10.50 66.70 12.50 tags [cemoney_podium_votes_3_label, cemoney_podium_votes] "
                + "text \"#3\n---\"") && w.contains("at 10.50 68.55 10.50 tags [cemoney_podium_votes_title, "
                + "cemoney_podium_votes] text \"★ TOP VOTERS ★\n/vote  •  /leaderboard\""), w);
        out("vote Carol 9");
        assertEquals("[chat → Alice] Podium updated.", out("Alice /leaderboard podium votes update"));
        assertTrue(out("world minecraft:overworld").contains("text \"#1\nCarol\n9 votes\""));
        out("vote Bob 10");
        // 1200 ticks make up the minute between automatic updates, so Bob's new total of 17 shows
        // without an update command. The entity count stays 7, so entities are reused rather than
        // added.
        out("tick 1200");
        w = out("world minecraft:overworld");
        assertTrue(w.contains("text \"#1\nBob\n17 votes\"") && w.contains("text \"#2\nCarol\n9 votes\""), w);
        assertEquals(7, count(w, "cemoney_podium_votes"), w);

        out("/money give Bob 2500000");
        out("/money give Alice 1500");
        // Facing yaw 0 moves second place along x instead of z, so #2 stands at x 28.50, two
        // blocks from #1 at 30.50.
        out("Alice move 30 64 0 0 0");
        out("Alice /leaderboard podium money here");
        w = out("world minecraft:overworld");
        // Money labels use the short form: $2,500,000 becomes $2.5M and $1,500 becomes $1.5K.
        assertTrue(w.contains("at 30.50 67.45 0.50 tags [cemoney_podium_money_1_label, cemoney_podium_money] "
                + "text \"#1\nBob\n$2.5M\"") && w.contains("at 28.50 67.05 0.50 tags [cemoney_podium_money_2_label, "
                + "cemoney_podium_money] text \"#2\nAlice\n$1.5K\"") && w.contains("text \"#3\n---\"")
                && w.contains("text \"$ RICHEST PLAYERS $\n/baltop  •  /leaderboard money\""), w);

        assertTrue(out("Alice /leaderboard podium votes remove").contains("[chat → Alice] Podium removed."));
        w = out("world minecraft:overworld");
        assertEquals(0, count(w, "cemoney_podium_votes"), w);
        // Removing the votes podium leaves the money podium's 7 entities in place.
        assertEquals(7, count(w, "cemoney_podium_money"), w);
        // After removal, the votes podium's dimension is saved as "" in the config.
        assertTrue(Files.readString(dir.resolve("config/cemoney.json")).contains("\"votePodium\": {\n    \"dimension\": \"\""));
    }

    @Test
    @Order(2)
    void renderShowsPlaqueSkinAndName() {
        // Each placement's plaque block comes before its statue: gold for first, then iron and
        // waxed copper.
        String r = out("Alice render");
        // first place: gold plaque numbered 1, the default skin, then its label with the player's name
        assertTrue(Pattern.compile("podium_statue #\\d+ at \\(30.50, 64.00, 0.50\\)(\n.*){3}\n.*block minecraft:gold_block.*"
                + "\n.*text \"1\".*\n.*model player \\w+, tint FFFFFFFF.*(steve|alex)\\.png.*\n.*text_display #\\d+ "
                + "at \\(30.50, 67.45, 0.50\\)\n.*\"#1\".*\n.*\"Bob\"").matcher(r).find(), r);
        assertTrue(r.contains("iron_block") && r.contains("waxed_copper_block") && r.contains("\"Alice\""), r);
    }

    @Test
    @Order(3)
    void onlyPositiveBalancesAndOperators() {
        out("/money set Alice 0");
        out("/leaderboard podium money update");
        // A balance of 0 is not ranked, so second place goes back to "---".
        assertTrue(out("world minecraft:overworld").contains("text \"#2\n---\""));
        // Bob is not an operator, so his remove is refused and all 7 money entities stay.
        assertFalse(out("Bob /leaderboard podium money remove").contains("Podium removed."));
        assertEquals(7, count(out("world minecraft:overworld"), "cemoney_podium_money"));
    }

    @Test
    @Order(4)
    void statuesBoardAndSpotsSurviveARestart() {
        out("Alice /money board here");
        // Entity numbers are stripped before the comparison, since they can differ after a
        // restart.
        String before = out("world minecraft:overworld").replaceAll("entity \\d+", "entity");
        Host.stop();
        Host.start(dir);
        String after = out("world minecraft:overworld").replaceAll("entity \\d+", "entity");
        // After the restart nobody has joined, so player lines are dropped from the earlier
        // snapshot before comparing.
        assertEquals(before.lines().filter(l -> !l.contains("player ")).toList(), after.lines().toList());
        out("Alice join op");
        out("vote Dave 30");
        assertTrue(out("Alice render").contains("tint FFFFFFFF"));
        out("/leaderboard podium money update");
        out("/money board update");
        String w = out("world minecraft:overworld");
        assertEquals(7, count(w, "cemoney_podium_money"), w);
        // Both the money podium and the board update after the restart, so their saved spots were
        // restored along with their entities.
        assertTrue(w.contains("#1 Dave - 30 votes") && w.contains("text \"#1\nBob\n$2.5M\""), w);
    }

    @Test
    @Order(5)
    void aPodiumWhoseAreaIsNotLoadedStaysUntilItIs() {
        // Builds the votes podium at 500 64 500. Alice then moves away to 0 64 0, where that area
        // is not loaded.
        out("Alice move 500 64 500");
        out("Alice /leaderboard podium votes here");
        out("Alice move 0 64 0");
        String refused = out("Alice /leaderboard podium votes remove") + out("Alice /leaderboard podium votes here");
        // While the area is unloaded, both removing the podium and rebuilding it elsewhere are
        // refused, and the old entities stay.
        assertTrue(refused.contains("The podium's area isn't loaded") && refused.contains("The old podium's"), refused);
        assertEquals(7, count(out("world minecraft:overworld"), "cemoney_podium_votes"));
        out("Alice move 500 64 500");
        // Once Alice is back and the area is loaded again, removal succeeds.
        assertTrue(out("Alice /leaderboard podium votes remove").contains("Podium removed."));
        assertEquals(0, count(out("world minecraft:overworld"), "cemoney_podium_votes"));
    }
}
