// Test: AFK-only chunks run slower while the server is busy, through the stand-in host.
package com.lanvizo.ceafk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static standin.Lines.text;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import standin.Host;

/** Alice is AFK at spawn, Bob active far away; a listener adds real work to every tick. */
class BusyServerTest {
    /**
     * A fresh temporary folder for this class's server, where the test writes the config before
     * Host.start reads it.
     */
    @TempDir
    static Path dir;
    /**
     * Milliseconds each server tick sleeps in the ServerTickEvent.Pre listener. The test sets it
     * and the listener reads it; volatile so that a change made between text calls reaches the
     * listener whichever thread runs the ticks.
     */
    static volatile int loadMs;

    /** How many of the next three ticks each chunk skips: Alice's, Bob's, one nobody keeps. */
    static String skips() {
        // Each of the three loops runs one tick, then asks AfkPriority.skip about three chunks.
        // The chunk at -500, -500 is far from Alice at spawn and from Bob at 1000, 1000, so no
        // player keeps it.
        ServerLevel level = Host.server().overworld();
        int[] n = new int[3];
        for (int i = 0; i < 3; i++) {
            text("tick");
            if (AfkPriority.skip(level, Host.player("Alice").chunkPosition().toLong())) n[0]++;
            if (AfkPriority.skip(level, Host.player("Bob").chunkPosition().toLong())) n[1]++;
            if (AfkPriority.skip(level, ChunkPos.asLong(-500, -500))) n[2]++;
        }
        // For example, "2 0 0" means Alice's chunk was skipped on two of the three ticks, while
        // Bob's chunk and the chunk nobody keeps ran on all three.
        return n[0] + " " + n[1] + " " + n[2];
    }

    @Test
    void afkOnlyChunksSkipTwoOfThreeTicksWhileBusy() throws Exception {
        Files.createDirectories(dir.resolve("config"));
        // The server turns busy above 20 mspt and turns calm again only below 8 mspt; while busy,
        // AFK-only chunks run one tick in 3.
        Files.writeString(dir.resolve("config/ceafk-common.toml"), "[afk]\nbusyMspt = 20\ncalmMspt = 8\nslowdown = 3\n");
        Host.start(dir);
        // Each tick sleeps loadMs before its own work, so the measured tick time grows by about
        // that many milliseconds.
        NeoForge.EVENT_BUS.addListener(ServerTickEvent.Pre.class, e -> {
            try {
                Thread.sleep(loadMs);
            } catch (InterruptedException x) {
                throw new IllegalStateException(x);
            }
        });
        try {
            // Bob is far away and active, and Alice is AFK; 100 ticks with no added load give a
            // calm baseline.
            text("Alice join", "Bob join", "Bob move 1000 64 1000", "Alice /afk on", "tick 100");
            assertEquals("0 0 0", skips());

            loadMs = 25;
            // At 25 ms of sleep per tick, the tick time goes over busyMspt 20, so the busy notice
            // is printed.
            String busy = text("tick 97");
            assertTrue(busy.contains("Server busy (") && busy.contains("only AFK players keep loaded now run slower"), busy);
            // With slowdown 3, Alice's AFK-only chunk runs one tick in three. Bob's active chunk
            // and the chunk nobody keeps are never slowed.
            assertEquals("2 0 0", skips());
            text("Alice /afk");
            // While busy, Alice's /afk screen says that her chunks run slower.
            assertTrue(text("Alice screen").contains("right now because the server is busy)."));

            // Between calmMspt and busyMspt the server stays busy; under calmMspt it is calm again.
            loadMs = 12;
            // 12 ms is above calmMspt 8 but below busyMspt 20, so the state does not change: busy
            // is left only under calmMspt.
            assertFalse(text("tick 100").contains("calm again"));
            assertEquals("2 0 0", skips());
            loadMs = 0;
            assertTrue(text("tick 100").contains("Server calm again"));
            assertEquals("0 0 0", skips());
        } finally {
            Host.stop();
        }
    }

    @Test
    void mixinConfigNamesTheServerLevelMixin() throws Exception {
        ClassLoader cl = getClass().getClassLoader();
        // Reads the mixin config from the classpath and checks its package and the
        // ServerLevelMixin entry; then checks that mods.toml points at that config.
        String mixins = new String(cl.getResourceAsStream("ceafk.mixins.json").readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(mixins.contains("\"package\": \"com.lanvizo.ceafk.mixin\"") && mixins.contains("\"ServerLevelMixin\""));
        assertTrue(new String(cl.getResourceAsStream("META-INF/neoforge.mods.toml").readAllBytes(), StandardCharsets.UTF_8)
                .contains("config=\"ceafk.mixins.json\""));
        // initialize is false, so the class is only found, not initialized; a missing class throws
        // ClassNotFoundException and fails the test.
        Class.forName("com.lanvizo.ceafk.mixin.ServerLevelMixin", false, cl);
    }
}
