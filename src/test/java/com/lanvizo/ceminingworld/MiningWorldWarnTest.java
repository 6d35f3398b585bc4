// Test: the warnings before the mining world closes, through the stand-in host.
package com.lanvizo.ceminingworld;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

/**
 * Closing (2 minutes before the reset) is 31 min 50 s away at start: the 32 minute warning is due,
 * and, though above 31, is sent only once.
 */
class MiningWorldWarnTest {
    @TempDir
    static Path dir;

    @Test
    void playersInsideAreWarnedOnce() throws Exception {
        LocalDateTime reset = LocalDateTime.now().plusMinutes(34).minusSeconds(10).withNano(0);
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/ceminingworld-common.toml"), "[miningWorld]\nenabled = true\nresetDay = \""
                + reset.getDayOfWeek() + "\"\nresetTime = \"" + reset.toLocalTime() + "\"\nwarnMinutes = [32]\n");
        System.setProperty("standin.worlds", "multiworld:mining,multiworld:shop");
        Host.start(dir);
        try {
            String out = String.join("\n", Host.run("Alice join")) + Host.run("Bob join") + Host.run("Alice goto multiworld:mining")
                    + Host.run("tick 20");
            assertTrue(out.contains("[chat → Alice] The mining world resets in 32 minutes. Everyone in it will be sent to spawn"), out);
            assertFalse(out.contains("[chat → Bob] The mining world resets"), out);
            assertFalse(Host.run("tick 20").toString().contains("resets in"));
        } finally {
            Host.stop();
        }
    }
}
