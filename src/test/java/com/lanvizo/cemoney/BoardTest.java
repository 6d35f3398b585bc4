// Tests: the top-voters board, /money board here|update|remove (issue 9, job 2).
package com.lanvizo.cemoney;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static standin.Lines.out;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.EntityType;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class BoardTest {
    /**
     * One static game dir is shared by both tests, so config/cemoney.json keeps the board settings
     * between them.
     */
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

    /**
     * Counts the world dump's lines for entities tagged cemoney_board, that is, how many boards
     * exist.
     */
    private static long boards(String world) {
        return world.lines().filter(l -> l.contains("tags [cemoney_board]")).count();
    }

    @Test
    @Order(1)
    void boardHereUpdateRemove() throws Exception {
        // One vote before placing gives the new board a single filled rank.
        out("vote Bob 1");
        assertEquals("[chat → Alice] Top voters board placed here. It updates every minute.",
                out("Alice /money board here"));
        String w = out("world minecraft:overworld");
        // The board is a text display at 0.50 65.60 0.50; ranks with no voter show "---".
        assertTrue(w.contains(" minecraft:text_display at 0.50 65.60 0.50 tags [cemoney_board] text \"★ TOP VOTERS ★\n"
                + "#1 Bob - 1 vote\n#2 ---\n#3 ---\n#4 ---\n#5 ---\n/vote  •  /leaderboard\""), w);
        String cfg = Files.readString(dir.resolve("config/cemoney.json"));
        // The board's place is stored in cemoney.json.
        assertTrue(cfg.contains("\"boardDimension\": \"minecraft:overworld\"") && cfg.contains("\"boardY\": 65.6"), cfg);
        // a second tagged display near the anchor is discarded; the minute timer rewrites the text
        ServerLevel level = Host.server().overworld();
        // A second tagged display one block from the anchor is added directly, outside the
        // command.
        Display.TextDisplay copy = EntityType.TEXT_DISPLAY.create(level);
        copy.moveTo(1.5, 65, 0.5, 0, 0);
        copy.addTag(Leaderboard.TAG);
        level.addFreshEntity(copy);
        out("vote Alice 3");
        // 1200 ticks is one minute, so the board timer runs: the extra display is gone, and 3
        // votes rank above 1.
        out("tick 1200");
        w = out("world minecraft:overworld");
        assertEquals(1, boards(w), w);
        assertTrue(w.contains("#1 Alice - 3 votes\n#2 Bob - 1 vote\n#3 ---"), w);
        assertTrue(out("Alice /money board remove").contains("[chat → Alice] Board removed."));
        assertEquals(0, boards(out("world minecraft:overworld")));
        // Removing the board clears boardDimension to an empty string in the config.
        assertTrue(Files.readString(dir.resolve("config/cemoney.json")).contains("\"boardDimension\": \"\""));
    }

    @Test
    @Order(2)
    void operatorsOnlyLoadedChunksOnlyOneBoard() {
        // Bob is not an operator, so no board is placed.
        assertFalse(out("Bob /money board here").contains("placed"));
        assertEquals(0, boards(out("world minecraft:overworld")));
        // The second "board here" at 5 64 5 replaces the first, so one board remains, at the new
        // place.
        out("Alice /money board here");
        out("Alice move 5 64 5");
        out("Alice /money board here");
        String w = out("world minecraft:overworld");
        assertEquals(1, boards(w), w);
        assertTrue(w.contains("at 5.00 65.60 5.00 tags [cemoney_board]"), w);
        // nobody within 8 chunks: the board is left alone until its chunk is loaded again
        out("Alice move 1000 64 1000");
        out("Bob move 1000 64 1000");
        out("vote Carol 9");
        out("Alice /money board update");
        assertFalse(out("world minecraft:overworld").contains("Carol"));
        // Bob standing near the board again loads its chunk, so the next update writes the new
        // ranking.
        out("Bob move 0 64 0");
        out("Alice /money board update");
        assertTrue(out("world minecraft:overworld").contains("#1 Carol - 9 votes"));
    }
}
