// Test: the weekly mining world reset through the stand-in host: start-up, border, arrival, /miningworld, state file.
package com.lanvizo.ceminingworld;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static standin.Lines.text;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;
import standin.Out;

/** Default schedule (Monday 00:00, far away), enabled; Bob and Dan are plain players, Alice an operator. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MiningWorldTest {
    /**
     * One static dir serves every ordered test, including the stop/start restarts in tests 5 and
     * 6, which reuse the same world folder.
     */
    @TempDir
    static Path dir;
    /**
     * Holds the start-up output drained once in start(), so tests 1 and 2 can check what the first
     * start printed even after other commands have run.
     */
    static String started;

    /**
     * Reads the state file the mod keeps in the world folder; a missing file throws IOException
     * and fails the calling test.
     */
    static String state() throws IOException {
        return Files.readString(dir.resolve("world/ceminingworld.json"));
    }

    @BeforeAll
    static void start() throws IOException {
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/ceminingworld-common.toml"), "[miningWorld]\nenabled = true\n");
        // Must be set before Host.start so the mining world exists when the mod checks its
        // schedule at start-up.
        System.setProperty("standin.worlds", "multiworld:mining,multiworld:shop");
        Host.start(dir);
        started = String.join("\n", Out.drain());
    }

    @AfterAll
    static void stop() {
        Host.stop();
    }

    @Test
    @Order(1)
    void firstStartRecordsTheLastResetAndWipesNothing() throws IOException {
        // A first start has no state file, so it only records the last reset as resetId 1 and
        // deletes nothing.
        assertTrue(started.contains("Mining world multiworld:mining is up to date (next reset "), started);
        assertFalse(started.contains("deleted"), started);
        assertTrue(state().contains("\"resetId\": 1"), state());
    }

    @Test
    @Order(2)
    void borderIsSetOnceAndReappliedEveryMinute() {
        String line = "Mining world border set to 2000 x 2000 around 0, 0";
        assertTrue(started.contains(line), started);
        // 1200 ticks is one minute at 20 ticks a second; with the border unchanged, the minute
        // check prints nothing.
        assertFalse(text("tick 1200").contains(line));
        // Shrinking the border directly to 50 makes the next minute check restore 2000 x 2000 and
        // print the line again.
        Host.server().standinLevel("multiworld:mining").getWorldBorder().setSize(50);  // an operator's /worldborder
        assertTrue(text("tick 1200").contains(line));
    }

    @Test
    @Order(3)
    void arrivalTellsTheNextReset() {
        // Bob leaves while still inside the mining world, which test 5 relies on when he rejoins
        // after the wipe.
        String out = text("Bob join", "Bob goto multiworld:mining", "Bob leave");
        assertTrue(out.contains("[chat → Bob] Mining world: wiped every week. Next reset: Monday 00:00 (server time)."), out);
    }

    @Test
    @Order(4)
    void commandReportsAndResetNowSendsEveryoneOut() throws IOException {
        // TemporalAdjusters.next is strictly after today, so on a Monday the expected date is the
        // following Monday.
        String when = LocalDate.now().with(TemporalAdjusters.next(DayOfWeek.MONDAY))
                .format(DateTimeFormatter.ofPattern("EEEE d MMM"));
        // Dan is a plain player, so his resetnow must do nothing, which the assertFalse on "closed
        // now" checks.
        String out = text("/miningworld", "Alice join op", "Dan join", "Alice goto multiworld:mining",
                "Dan /miningworld resetnow");
        assertTrue(out.contains("[console] The mining world resets " + when + " 00:00 (server time)."), out);
        assertFalse(out.contains("closed now"), out);
        // The console's resetnow closes the world at once and sets forceWipe in the state file for
        // the next start.
        out = text("/miningworld resetnow");
        assertTrue(out.contains("[console] The mining world is closed now and everyone in it is sent out."), out);
        assertTrue(state().contains("\"forceWipe\": true"), state());
        // After tick 20 Alice, who was inside, is in the shop world, and Dan, trying to enter the
        // closed world, lands in the overworld.
        out = text("tick 20", "world multiworld:shop", "Dan goto multiworld:mining", "world minecraft:overworld",
                "/miningworld");
        assertTrue(out.contains("[chat → Alice] The mining world is resetting. It opens again, fresh, after the restart."), out);
        assertTrue(out.contains("[world multiworld:shop] player Alice"), out);
        assertTrue(out.contains("[chat → Dan] The mining world is closed for its weekly reset."), out);
        assertTrue(out.contains("[world minecraft:overworld] player Dan"), out);
        assertTrue(out.contains("[console] The mining world is closed for its reset; it opens after the restart."), out);
    }

    @Test
    @Order(5)
    void restartWipesAndSendsOutWhoWasLeftInTheOldWorld() {
        // forceWipe makes this start delete the mining folder and raise resetId to 2; the regex
        // needs at least one deleted file.
        String out = text("stop", "start");
        assertTrue(out.matches("(?s).*Mining world multiworld:mining reset: deleted [1-9]\\d* files in .*\\(reset #2\\).*"), out);
        assertFalse(Files.exists(dir.resolve("world/dimensions/multiworld/mining")));
        // Bob, logged out inside the old world in test 3, is moved to the shop world when he
        // joins.
        out = text("Bob join", "world multiworld:shop");
        assertTrue(out.contains("[chat → Bob] The mining world was reset while you were away, so you were sent to spawn."), out);
        assertTrue(out.contains("[world multiworld:shop] player Bob"), out);
    }

    @Test
    @Order(6)
    void stateSurvivesRestartsAPassedResetWipesAndABrokenFileIsAFirstRun() throws IOException {
        // With no wipe due and no forceWipe, a restart keeps resetId at 2.
        assertTrue(text("stop", "start").contains("is up to date"));
        assertTrue(state().contains("\"resetId\": 2"), state());
        text("stop");
        // lastWipe 0 makes the last wipe look long past, so the next start wipes and counts reset
        // #3.
        Files.writeString(dir.resolve("world/ceminingworld.json"), "{\"lastWipe\": 0, \"resetId\": 2}");
        assertTrue(text("start").contains("(reset #3)"));
        text("stop");
        // An unreadable state file is logged and handled like a first run: nothing is wiped and
        // resetId starts again at 1.
        Files.writeString(dir.resolve("world/ceminingworld.json"), "{broken");
        String out = text("start");
        assertTrue(out.contains("Could not read") && out.contains("is up to date"), out);
        assertTrue(state().contains("\"resetId\": 1"), state());
    }
}
