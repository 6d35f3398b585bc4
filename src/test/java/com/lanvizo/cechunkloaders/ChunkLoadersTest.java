// Test: chunk loaders placed, used, listed, moved, Patron time and rank extras, through the stand-in host.
package com.lanvizo.cechunkloaders;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static standin.Lines.text;

import java.nio.file.Path;
import java.time.Duration;
import java.time.Instant;
import java.util.stream.IntStream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

/** Alice (the local client) owns the loaders; Bob is an operator, Carol a plain player. Defaults: base 2, radius 1. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ChunkLoadersTest {
    /**
     * Shared by all ordered tests; Order(6) restarts the host on this same folder to check what
     * persists.
     */
    @TempDir
    static Path dir;

    /**
     * Prefix of the host's forced-chunk line for the overworld.
     */
    static final String OW = "[world minecraft:overworld] forced chunks ";
    /**
     * The 3x3 chunks around block 300: 300 >> 4 = 18, and radius 1 gives 17 to 19 on both axes.
     */
    static final String AT300 = "[17, 17] [17, 18] [17, 19] [18, 17] [18, 18] [18, 19] [19, 17] [19, 18] [19, 19]";

    /** Runs the lines and returns all they printed, one string. */
    static String block(String dim, int x) {
        // Builds the start of the host's reply to a block query at x 64 x, cut after "active=" so
        // that callers append the state they expect.
        return "[host] block " + dim + " " + x + " 64 " + x + ": cechunkloaders:chunk_loader[active=";
    }

    @BeforeAll
    static void start() {
        // Set before Host.start, so the host also creates the multiworld:mining world.
        System.setProperty("standin.worlds", "multiworld:mining");
        Host.start(dir);
        text("Alice join", "Bob join op", "Carol join");
    }

    @AfterAll
    static void stop() {
        Host.stop();
    }

    @Test
    @Order(1)
    void placingTakesSlotsInOrderAndBreakingPassesThemOn() {
        // Placement order sets slot order. With base 2, the loader at 100 takes slot 1, mining
        // takes slot 2 and 300 gets no slot.
        text("Alice place cechunkloaders:chunk_loader 100 64 100", "Alice goto multiworld:mining",
                "Alice place cechunkloaders:chunk_loader 40 64 40", "Alice goto minecraft:overworld",
                "Alice place cechunkloaders:chunk_loader 300 64 300");
        String out = text("world minecraft:overworld", "world multiworld:mining", "block minecraft:overworld 100 64 100",
                "block multiworld:mining 40 64 40", "block minecraft:overworld 300 64 300");
        // the mining loader has the second slot but its world is denied; the third has no slot
        assertTrue(out.contains(OW + "[5, 5] [5, 6] [5, 7] [6, 5] [6, 6] [6, 7] [7, 5] [7, 6] [7, 7]\n"), out);
        assertFalse(out.contains("[world multiworld:mining] forced"), out);
        assertTrue(out.contains(block("minecraft:overworld", 100) + "true] light 10"), out);
        assertTrue(out.contains(block("multiworld:mining", 40) + "false]\n"), out);
        assertTrue(out.contains(block("minecraft:overworld", 300) + "false]"), out);

        out = text("Alice break 100 64 100", "world minecraft:overworld");
        // With 100 broken, mining moves to slot 1 and 300 to slot 2, so 300's chunks are now
        // forced.
        assertTrue(out.contains(OW + AT300 + "\n"), out);
        assertTrue(text("tabs").matches("(?s).*minecraft:functional_blocks[^\n]*cechunkloaders:chunk_loader.*"));
    }

    @Test
    @Order(2)
    void rightClickShowsTheListToOwnerAndOperatorOnly() {
        // Alice's screen opens directly; operator Bob is sent the list packet; Carol gets a
        // refusal in chat and no packet.
        assertTrue(text("Alice use 300 64 300").contains("[screen Alice] opened Chunk Loaders"));
        assertTrue(text("Bob use 300 64 300").contains("[net → Bob] cechunkloaders:list"));
        String out = text("Carol use 300 64 300");
        assertTrue(out.contains("[chat → Carol] This chunk loader belongs to Alice."), out);
        assertFalse(out.contains("[net →"), out);
    }

    @Test
    @Order(3)
    void listScreenMovesRowsUp() {
        text("Alice close", "Alice place cechunkloaders:chunk_loader 500 64 500", "Alice /chunkloaders");
        String out = text("Alice screen");
        assertTrue(out.contains("\"Alice's loaders: 2 may run (the top ones run)\""), out);
        // ● marks a running row and ○ one that is not; mining holds a slot but its world is
        // denied.
        assertTrue(out.matches("(?s).*○ mining  40 64 40.*● overworld  300 64 300.*○ overworld  500 64 500.*"), out);
        // "Up" on the third row: it goes above the second and takes its slot
        out = text("Alice clickat 297 115", "Alice screen");
        assertTrue(out.contains("[net ← Alice] cechunkloaders:action"), out);
        // 500 moved above 300, so 500 now holds the running slot.
        assertTrue(out.matches("(?s).*○ mining  40 64 40.*● overworld  500 64 500.*○ overworld  300 64 300.*"), out);

        // The command needs a player, so the console is refused.
        assertTrue(text("/chunkloaders").contains("[console] A player is required to run this command here"));
        assertTrue(text("Bob /chunkloaders of Alice").contains("[net → Bob] cechunkloaders:list"));
        assertFalse(text("Carol /chunkloaders of Alice").contains("[net →"));
    }

    @Test
    @Order(4)
    void patronTimeStacksAndRunsThePatronTab() {
        // Alice is not an operator, so her /patron add grants nothing.
        assertFalse(text("Alice /patron add Alice 3").contains("is a Patron"));
        assertTrue(text("/patron check Alice").contains("[console] Alice: not a Patron"));
        String a = text("/patron add Alice 3"), b = text("/patron add Alice 2");
        // The second grant ends two days after the first, so the 3 and 2 days add up instead of
        // restarting.
        assertEquals(Duration.ofDays(2), Duration.between(until(a), until(b)), a + b);

        // "To Patron" on the 300 row (third); the Patron tab shows it running
        String out = text("Alice /chunkloaders", "Alice clickat 354 115", "Alice click Patron", "Alice screen",
                "world minecraft:overworld");
        // The 300 row now runs from the Patron tab, so its chunks are forced again.
        assertTrue(out.contains("\"Patron: 5 extra running (4 days left)\""), out);
        assertTrue(out.contains("● overworld  300 64 300"), out);
        assertTrue(out.contains(AT300), out);

        out = text("/patron remove Alice", "world minecraft:overworld", "/patron check Alice");
        assertTrue(out.contains("[console] Alice is no longer a Patron; their Patron-tab loaders stop."), out);
        assertFalse(out.contains(AT300), out);
        // After removal, check reports the Patron time as run out, and 300's chunks are no longer
        // forced.
        assertTrue(out.contains("[console] Alice: Patron ran out "), out);
        // the open screen still offers "To Patron" on the 500 row; the server refuses it
        out = text("Alice click Loaders", "Alice clickat 354 93");
        // The server refuses the stale "To Patron" click and sends Alice nothing back; 500 stays
        // running.
        assertTrue(out.contains("[net ← Alice] cechunkloaders:action") && !out.contains("[net → Alice]"), out);
        out = text("Alice /chunkloaders", "Alice screen");
        assertTrue(out.contains("● overworld  500 64 500"), out);
    }

    static Instant until(String line) {
        // Parses the ISO instant that sits between "until " and the last period of the console
        // line.
        return Instant.parse(line.substring(line.indexOf("until ") + 6, line.lastIndexOf('.')));
    }

    @Test
    @Order(5)
    void architectRankAddsASlot() {
        // After five votes and 600 ticks, the loader at 700 is still inactive; after ten votes it
        // runs.
        text("Alice place cechunkloaders:chunk_loader 700 64 700", "vote Alice 5", "tick 600");
        assertTrue(text("block minecraft:overworld 700 64 700").contains("active=false]"));
        text("vote Alice 5", "tick 600");
        String out = text("block minecraft:overworld 700 64 700", "world minecraft:overworld");
        assertTrue(out.contains("active=true]"), out);
        // Block 700 is in chunk 43, so chunk 42 is the corner of its 3x3 area.
        assertTrue(out.contains("[42, 42]"), out);
    }

    @Test
    @Order(6)
    void restartForcesWhatMayRunAndLightsItsBlocks() {
        // 900 gets 500's slot when 500 breaks, but its block only lights at the next refresh
        text("Alice place cechunkloaders:chunk_loader 900 64 900", "Alice break 500 64 500");
        assertTrue(text("block minecraft:overworld 900 64 900").contains("active=false]"));
        // The restart applies the slot that 900 took when 500 broke.
        Host.stop();
        Host.start(dir);
        String out = text("world minecraft:overworld", "block minecraft:overworld 900 64 900", "/patron check Alice",
                "Carol join", "Carol use 700 64 700");
        // After the restart, 700's chunks (42 to 44) and 900's chunks (900 >> 4 = 56, so 55 to 57)
        // are forced.
        assertTrue(out.contains(OW + "[42, 42] [42, 43] [42, 44] [43, 42] [43, 43] [43, 44] [44, 42] [44, 43] [44, 44]"
                + " [55, 55] [55, 56] [55, 57] [56, 55] [56, 56] [56, 57] [57, 55] [57, 56] [57, 57]\n"), out);
        assertTrue(out.contains("active=true]"), out);
        // Patron state and loader ownership last across the restart.
        assertTrue(out.contains("[console] Alice: Patron ran out "), out);
        assertTrue(out.contains("[chat → Carol] This chunk loader belongs to Alice."), out);
    }

    @Test
    @Order(7)
    void aListOfMoreThan512LoadersReachesTheClient() {
        // Carol places 513 loaders at x 0 to 512 along z 2000.
        text(IntStream.range(0, 513).mapToObj(i -> "Carol place cechunkloaders:chunk_loader " + i + " 64 2000")
                .toArray(String[]::new));
        String out = text("Carol /chunkloaders");
        // The list with more than 512 rows still reaches the client, and no failure is printed.
        assertTrue(out.contains("[net → Carol] cechunkloaders:list") && !out.contains("failed"), out);
    }
}
