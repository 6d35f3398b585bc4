// Tests: the money sidebar, the tab list and /money reload, through the stand-in host.
package com.lanvizo.cemoney;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static standin.Lines.anyStarts;
import static standin.Lines.has;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

/** Alice (op) and Bob online; the config starts with its defaults. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MoneyDisplayTest {
    /**
     * Static and shared, so the balance given in sidebar() is the one the tab list shows in
     * tabList().
     */
    @TempDir
    static Path dir;
    /**
     * Kept because the sidebar and tab list are first sent on join, and the first two tests check
     * that output.
     */
    static List<String> join;

    @BeforeAll
    static void up() {
        Host.start(dir);
        join = Host.run("Alice join op");
        Host.run("Bob join");
    }

    @AfterAll
    static void down() {
        Host.stop();
    }

    @Test
    @Order(1)
    void sidebar() {
        // Joining sends the whole sidebar: an objective titled from the config, shown in the
        // sidebar slot, and one score line each for money, rank, online count and footer.
        has(join, "[sidebar → Alice] add cemoney_sb: Create Economy", "[sidebar → Alice] sidebar shows cemoney_sb",
                "[sidebar → Alice] cemoney_sb cemoney_l1: ⛃ Money $0", "[sidebar → Alice] cemoney_sb cemoney_l2: ⚙ Rank None",
                "[sidebar → Alice] cemoney_sb cemoney_l5: ☺ Online 1", "[sidebar → Alice] cemoney_sb cemoney_l7: play.server.example");
        Host.run("/money give Alice 12,345,678");
        // The sidebar shortens $12,345,678 to $12.3M on the next tick.
        has(Host.run("tick"), "[sidebar → Alice] cemoney_sb cemoney_l1: ⛃ Money $12.3M");
        // A tick with no change sends no sidebar packets, which shows that lines are only resent
        // when their text differs.
        assertFalse(anyStarts(Host.run("tick"), "[sidebar"));   // nothing changed, nothing sent
        // /sidebar with no argument toggles: here off, then on at the end, after the explicit on
        // and off in between.
        has(Host.run("Alice /sidebar"), "[sidebar → Alice] remove cemoney_sb", "[chat → Alice] Sidebar off.");
        has(Host.run("Alice /sidebar on"), "[sidebar → Alice] add cemoney_sb: Create Economy", "[chat → Alice] Sidebar on.");
        has(Host.run("Alice /sidebar off"), "[sidebar → Alice] remove cemoney_sb", "[chat → Alice] Sidebar off.");
        has(Host.run("Alice /sidebar"), "[chat → Alice] Sidebar on.");
    }

    @Test
    @Order(2)
    void tabList() {
        has(join, "[tablist → Alice] \n⚙ Create Economy ⚙\n | \nCreate Economy  •  1 online  •  $0\nplay.server.example\n");
        List<String> out = Host.run("tick 100");
        // After 100 ticks the tab list shows both players online and Alice's full balance, without
        // the short form.
        has(out, "[tablist → Alice] \n⚙ Create Economy ⚙\n | \nCreate Economy  •  2 online  •  $12,345,678\nplay.server.example\n");
        // Two tab list lines are sent, one for each online player.
        assertEquals(2, out.stream().filter(l -> l.startsWith("[tablist")).count(), String.join("\n", out));
    }

    @Test
    @Order(3)
    void reload() throws Exception {
        Path cfg = dir.resolve("config/cemoney.json");
        assertTrue(Files.readString(cfg).contains("\"tabFooter\": \"play.server.example\""));
        // Turns the tab list off and retitles the sidebar by editing the saved config text before
        // a reload.
        Files.writeString(cfg, Files.readString(cfg).replace("\"tabList\": true", "\"tabList\": false")
                .replace("\"sidebarTitle\": \"Create Economy\"", "\"sidebarTitle\": \"Rich List\""));
        // Bob is not an operator, so his reload does not get the "reloaded" reply.
        assertFalse(anyStarts(Host.run("Bob /money reload"), "[chat → Bob] cemoney.json"));
        // Alice's reload retitles the sidebar for every online player, including Bob.
        has(Host.run("Alice /money reload"), "[sidebar → Alice] retitle cemoney_sb: Rich List",
                "[sidebar → Bob] retitle cemoney_sb: Rich List", "[chat → Alice] cemoney.json reloaded.");
        // With tabList now false, 100 ticks send no tab list lines.
        assertFalse(anyStarts(Host.run("tick 100"), "[tablist"));
    }

    @Test
    @Order(4)
    void reloadOfBrokenFileKeepsSettings() throws Exception {
        // Leaves the config as JSON cut off halfway through.
        Files.writeString(dir.resolve("config/cemoney.json"), "{ \"sidebarTitle\": ");
        assertTrue(anyStarts(Host.run("Alice /money reload"), "[chat → Alice] Couldn't read "));
        Host.run("Alice /sidebar off");
        // The failed reload keeps the settings already loaded: the title is still "Rich List" and
        // the tab list stays off.
        has(Host.run("Alice /sidebar on"), "[sidebar → Alice] add cemoney_sb: Rich List");
        assertFalse(anyStarts(Host.run("tick 100"), "[tablist"));
    }
}
