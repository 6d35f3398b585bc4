// Test: a due wipe is refused when the mining world is multiworld:../../../outside, through the stand-in host.
package com.lanvizo.ceminingworld;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;
import standin.Out;

/** A wipe is due (the last one long ago), but that world may not be deleted. */
class MiningWorldOutsideTest {
    @TempDir
    static Path dir;

    @Test
    void wipeIsRefusedAndNothingDeleted() throws Exception {
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/ceminingworld-common.toml"), "[miningWorld]\nenabled = true\nworld = \"multiworld:../../../outside\"\n");
        Files.createDirectories(dir.resolve("outside/keep.txt").getParent());
        Files.writeString(dir.resolve("outside/keep.txt"), "keep");
        Files.createDirectories(dir.resolve("world"));
        Files.writeString(dir.resolve("world/ceminingworld.json"), "{\"lastWipe\": 0, \"resetId\": 1}");
        System.setProperty("standin.worlds", "multiworld:mining,multiworld:shop");
        Host.start(dir);
        String out = String.join("\n", Out.drain());
        Host.stop();
        assertTrue(out.contains("is not inside the world folder; not wiping."), out);
        assertTrue(Files.exists(dir.resolve("outside/keep.txt")));
        assertTrue(Files.readString(dir.resolve("world/ceminingworld.json")).contains("\"resetId\": 1"));
    }
}
