// Test: /miningworld while the mod is switched off, through the stand-in host.
package com.lanvizo.ceminingworld;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

/** The default config: enabled = false. */
class MiningWorldOffTest {
    @TempDir
    static Path dir;

    @Test
    void commandSaysOffAndResetNowFails() {
        // The mining and shop worlds exist here, so the refusals below come only from the enabled
        // = false default.
        System.setProperty("standin.worlds", "multiworld:mining,multiworld:shop");
        Host.start(dir);
        try {
            // No config file is written first, so the mod runs on its defaults.
            assertTrue(Host.run("/miningworld").contains("[console] The mining world reset is switched off."));
            String out = Host.run("/miningworld resetnow").toString();
            assertTrue(out.contains("[console] Switch the mod on first ([miningWorld] enabled in config/ceminingworld-common.toml)."), out);
            // A refused resetnow must not create the state file that a real resetnow marks with
            // forceWipe.
            assertFalse(Files.exists(dir.resolve("world/ceminingworld.json")));
        } finally {
            Host.stop();
        }
    }
}
