// Test: the mining world closed before its reset, through the stand-in host.
package com.lanvizo.ceminingworld;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

/** The reset is 5 minutes away and the world closes 10 minutes before it; sendTo names the mining world itself. */
class MiningWorldClosedTest {
    /**
     * The temp dir is static, so the config written below and the world the host creates share one
     * game directory.
     */
    @TempDir
    static Path dir;

    @Test
    void plainPlayersAreKeptOutAndEveryoneInsideIsSentToTheOverworld() throws Exception {
        // A reset five minutes ahead lies inside the ten-minute closing window, so the mining
        // world is already closed when the host starts.
        LocalDateTime reset = LocalDateTime.now().plusMinutes(5);
        Files.createDirectories(dir.resolve("config"));
        // Day and time both come from the same instant, and withNano(0) keeps fractional seconds
        // out of the time text.
        Files.writeString(dir.resolve("config/ceminingworld-common.toml"), "[miningWorld]\nenabled = true\nresetDay = \""
                + reset.getDayOfWeek() + "\"\nresetTime = \"" + reset.toLocalTime().withNano(0)
                + "\"\ncloseMinutesBefore = 10\nsendTo = \"multiworld:mining\"\n");
        // The extra worlds are named before Host.start, so the mining and shop worlds already
        // exist during start-up.
        System.setProperty("standin.worlds", "multiworld:mining,multiworld:shop");
        Host.start(dir);
        try {
            StringBuilder out = new StringBuilder();
            // Each line's output is appended in order: tick 20 lets the server act on the two
            // players who went to the mining world, and the world dump lists who ended up in the
            // overworld.
            for (String l : new String[] {"Alice join", "Op join op", "Alice goto multiworld:mining",
                    "Op goto multiworld:mining", "tick 20", "world minecraft:overworld"}) out.append(Host.run(l));
            String s = out.toString();
            // The plain player gets the closed message, while the operator gets the arrival text
            // and then the resetting message, so the operator is let in and sent out with everyone
            // else.
            assertTrue(s.contains("[chat → Alice] The mining world is closed for its weekly reset. It opens again after the restart."), s);
            assertTrue(s.contains("[chat → Op] Mining world: wiped every week."), s);
            assertTrue(s.contains("[chat → Op] The mining world is resetting. It opens again, fresh, after the restart."), s);
            // sendTo names the mining world itself, and both players are expected in the overworld
            // instead.
            assertTrue(s.contains("[world minecraft:overworld] player Alice") && s.contains("[world minecraft:overworld] player Op"), s);
        } finally {
            // Stopping in finally means a failed assertion does not leave the host running.
            Host.stop();
        }
    }
}
