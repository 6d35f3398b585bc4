// Test: a due wipe is refused when the mining world is multiworld:../../../outside, through the stand-in host.
package com.lanvizo.ceminingworld;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A wipe is due (the last one long ago), but that world may not be deleted (a JVM of its own: its config). */
class MiningWorldOutsideTest {
    @TempDir
    static Path dir;

    @Test
    void wipeIsRefusedAndNothingDeleted() throws Exception {
        MiningWorldOverworldTest.refused(dir, "multiworld:../../../outside", "outside",
                "is not inside the world folder; not wiping.");
    }
}
