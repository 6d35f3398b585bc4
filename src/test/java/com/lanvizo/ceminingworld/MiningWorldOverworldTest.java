// Test: a due wipe is refused when the mining world is minecraft:overworld, through the stand-in host.
package com.lanvizo.ceminingworld;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;
import standin.Out;

/** A wipe is due (the last one long ago), but that world may not be deleted. */
class MiningWorldOverworldTest {
    @TempDir
    static Path dir;

    @Test
    void wipeIsRefusedAndNothingDeleted() throws Exception {
        refused(dir, "minecraft:overworld", "world", "The mining world is set to the overworld; refusing to wipe it.");
    }

    /**
     * Starts with {@code world} as the mining world and a wipe due, then checks the refusal is logged,
     * a file in {@code folder} (relative to the game dir) stays and the state file is unchanged.
     */
    static void refused(Path dir, String world, String folder, String message) throws Exception {
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/ceminingworld-common.toml"), "[miningWorld]\nenabled = true\nworld = \"" + world + "\"\n");
        Files.createDirectories(dir.resolve(folder));
        Files.writeString(dir.resolve(folder + "/keep.txt"), "keep");
        Files.createDirectories(dir.resolve("world"));
        Files.writeString(dir.resolve("world/ceminingworld.json"), "{\"lastWipe\": 0, \"resetId\": 1}");
        System.setProperty("standin.worlds", "multiworld:mining,multiworld:shop");
        Host.start(dir);
        String out = String.join("\n", Out.drain());
        Host.stop();
        assertTrue(out.contains(message), out);
        assertTrue(Files.exists(dir.resolve(folder + "/keep.txt")));
        assertTrue(Files.readString(dir.resolve("world/ceminingworld.json")).contains("\"resetId\": 1"));
    }
}
