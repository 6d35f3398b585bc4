// Test: the homes screen's jobs through the stand-in host (open, save here, teleport, delete, rename).
package com.velvora;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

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

/**
 * Alice (the local player) works her homes screen. On the 480 x 270 screen the five cards sit in one
 * row: card i's bottom button (save, or delete on a set home) is at (50 + 90i, 188), teleport at
 * (50 + 90i, 171).
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class HomesScreenTest {
    /**
     * Static and shared, so the homes saved in one ordered test are on the screen in the next.
     */
    @TempDir
    static Path dir;

    @BeforeAll
    static void up() {
        Host.start(dir);
        Host.run("Alice join op");
    }

    @AfterAll
    static void down() {
        Host.stop();
    }

    private static String screen() {
        // Joins the screen's printed lines into one string, so contains and split can match text
        // across lines.
        return String.join("\n", Host.run("Alice screen"));
    }

    @Test
    @Order(1)
    void homesOpensTheScreen() {
        assertTrue(Host.run("Alice /homes").contains("[screen Alice] opened Homes"));
        String s = screen();
        assertTrue(s.contains("text \"0 of 5 homes set\""), s);
        for (int i = 1; i <= 5; i++) assertTrue(s.contains("text \"Home " + i + "\""), s);
        // Splitting around a text gives one more part than it has matches, so length - 1 counts
        // the five "Empty" cards.
        assertEquals(5, s.split("text \"Empty\"").length - 1, s);
        assertEquals(5, s.split("text \"Save here\"").length - 1, s);
    }

    @Test
    @Order(2)
    void saveHereStoresThePlace() {
        Host.run("Alice move 10 64 -20");
        // (50, 188) is card 1's bottom button, which is "Save here" while the card is empty.
        Host.run("Alice clickat 50 188");
        String s = screen();
        assertTrue(s.contains("text \"1 of 5 homes set\""), s);
        // The card shows the dimension and the block position where Alice stood.
        assertTrue(s.contains("text \"minecraft:overworld\"") && s.contains("text \"10, 64, -20\""), s);
        assertTrue(s.contains("text \"Teleport\"") && s.contains("text \"Delete\""), s);
        // Only the first card is saved now, so four "Save here" buttons remain.
        assertEquals(4, s.split("text \"Save here\"").length - 1, s);
    }

    @Test
    @Order(3)
    void teleportIntoAnotherLevelAndDelete() {
        Host.run("Alice goto minecraft:the_nether 5 70 5");
        Host.run("Alice /homes");
        // Saves the nether position into card 2, whose bottom button is at x 140 = 50 + 90.
        Host.run("Alice clickat 140 188");
        Host.run("Alice goto minecraft:overworld 0 64 0");
        Host.run("Alice /homes");
        // Teleporting from the overworld closes the screen. Alice arrives in the nether at the
        // block's centre, 5.50 70.00 5.50.
        assertTrue(Host.run("Alice clickat 140 171").contains("[screen Alice] closed"));
        assertTrue(Host.run("world minecraft:the_nether")
                .contains("[world minecraft:the_nether] player Alice at 5.50 70.00 5.50 survival"));
        Host.run("Alice /homes");
        // On a set card the bottom button is Delete, so this clears card 2 and leaves only the
        // first home.
        Host.run("Alice clickat 140 188");
        String s = screen();
        assertTrue(s.contains("text \"1 of 5 homes set\"") && !s.contains("the_nether"), s);
        assertTrue(s.contains("text \"10, 64, -20\""), s);
    }

    @Test
    @Order(4)
    void renameSendsAndShowsTheName() {
        Host.run("Alice click ✎");
        assertTrue(screen().contains("edit box \"Home name\""));
        Host.run("Alice type Base");
        // Pressing key 257 commits the typed name, which sends one velvora:rename message to the
        // server.
        assertTrue(Host.run("Alice key 257").contains("[net ← Alice] velvora:rename"));
        assertTrue(screen().contains("text \"Base\""));

        // The box opens with the current name, stops at 24 characters; a click elsewhere saves.
        Host.run("Alice click ✎");
        assertTrue(screen().contains("value \"Base\""));
        // Typing 30 more characters after "Base" is cut off at 24 in total, so the box keeps
        // "Base" plus 20 x's.
        Host.run("Alice type " + "x".repeat(30));
        // Clicking outside the box at (300, 240) saves the name the same way key 257 does.
        assertTrue(Host.run("Alice clickat 300 240").contains("[net ← Alice] velvora:rename"));
        Host.run("Alice click ✎");
        assertTrue(screen().contains("value \"Base" + "x".repeat(20) + "\""));

        // Escape cancels: nothing is sent and the name stays.
        Host.run("Alice type zzz");
        List<String> out = Host.run("Alice key 256");
        assertFalse(out.contains("[net ← Alice] velvora:rename"), String.join("\n", out));
        String s = screen();
        assertFalse(s.contains("edit box"), s);
        Host.run("Alice click ✎");
        assertTrue(screen().contains("value \"Base" + "x".repeat(20) + "\""));
    }
}
