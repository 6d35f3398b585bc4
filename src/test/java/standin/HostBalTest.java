// Test: the stand-in host runs a player's /bal through the money mod.
package standin;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A player joins a fresh world, runs /bal and sees an empty balance. */
class HostBalTest {
    @TempDir
    Path gameDir;

    @Test
    void newPlayerHasNoMoney() {
        Host.start(gameDir);
        try {
            Host.run("alice join");
            List<String> out = Host.run("alice /bal");
            assertTrue(out.contains("[chat → alice] Balance: $0"), String.join("\n", out));
        } finally {
            Host.stop();
        }
    }
}
