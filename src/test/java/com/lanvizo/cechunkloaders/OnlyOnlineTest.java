// Test: with onlyWhileOwnerOnline a loader runs only while its owner is online, also across a restart.
package com.lanvizo.cechunkloaders;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static standin.Lines.text;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

/** Alice (the local client) is an operator; Bob owns the loader. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class OnlyOnlineTest {
    @TempDir
    static Path dir;

    static final String FORCED = "[world minecraft:overworld] forced chunks [5, 5]";

    @BeforeAll
    static void start() throws IOException {
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/cechunkloaders-common.toml"),
                "[chunkLoaders]\nonlyWhileOwnerOnline = true\n");
        Host.start(dir);
    }

    @AfterAll
    static void stop() {
        Host.stop();
    }

    @Test
    @Order(1)
    void runsWhileOwnerIsOnline() {
        text("Alice join op", "Bob join", "Bob place cechunkloaders:chunk_loader 100 64 100");
        assertTrue(text("world minecraft:overworld").contains(FORCED));
        String out = text("Bob leave", "world minecraft:overworld", "block minecraft:overworld 100 64 100");
        assertFalse(out.contains(FORCED), out);
        assertTrue(out.contains("chunk_loader[active=false]"), out);
        out = text("Bob join", "world minecraft:overworld", "block minecraft:overworld 100 64 100");
        assertTrue(out.contains(FORCED) && out.contains("chunk_loader[active=true]"), out);
    }

    @Test
    @Order(2)
    void restartDropsSavedTicketsAndKeepsListsNamesAndPatronTime() {
        text("/patron add Bob 3");
        // Bob is online when the world saves, so his tickets are saved; he is offline after the start
        Host.stop();
        Host.start(dir);
        String out = text("world minecraft:overworld", "/patron check Bob", "Alice join op",
                "Alice /chunkloaders of Bob", "Alice screen");
        assertFalse(out.contains(FORCED), out);
        assertTrue(out.contains("[console] Bob: Patron until "), out);
        assertTrue(out.contains("\"Bob's loaders: 2 may run (the top ones run)\""), out);
        assertTrue(out.contains("○ overworld  100 64 100"), out);
        assertTrue(text("Bob join", "world minecraft:overworld").contains(FORCED));
        // an operator may move a row to the Patron tab of an owner who is no longer a Patron
        out = text("/patron remove Bob", "Alice click To Patron", "Alice click Patron", "Alice screen");
        assertTrue(out.contains("\"Patron has run out: these don't run\"") && out.contains("○ overworld  100 64 100"), out);
    }
}
