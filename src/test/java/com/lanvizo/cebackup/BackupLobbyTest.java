// Test: the backup lobby while a backup runs, and what is left after it, through the stand-in host.
package com.lanvizo.cebackup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

/** Joining, respawning, damage and travel during the lobby phase; late logins after it. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class BackupLobbyTest {
    @TempDir
    static Path dir;

    static String run(String line) {
        return String.join("\n", Host.run(line));
    }

    @AfterAll
    static void stop() {
        Host.stop();
    }

    @Test
    @Order(1)
    void lobbyWhileBackupRuns() throws Exception {
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/cebackup-common.toml"), "[backup]\nwarnSeconds = 0\n");
        Host.start(dir);
        run("Alice join op");
        run("Bob join");
        run("Bob give minecraft:diamond 2");
        run("Bob move 5 70 5");
        run("/backup now");
        run("tick");
        // The zip ends on a later tick: every line below runs in the lobby phase.
        String carol = run("Carol join");
        assertTrue(carol.contains("[bossbar → Carol] add Backing up the world..."), carol);
        assertTrue(run("world cebackup:lobby").contains("player Carol at"));
        assertTrue(Files.exists(dir.resolve("backups/cebackup/stash/" + Host.player("Carol").getUUID() + ".dat")));
        assertEquals("[host] Bob took no damage", run("Bob hurt"));
        assertEquals("[actionbar → Bob] Please wait here until the backup is done.", run("Bob goto minecraft:overworld"));
        run("Bob respawn");
        assertTrue(run("world cebackup:lobby").contains("player Bob at"));
        assertFalse(run("world minecraft:overworld").contains("Bob"));
    }

    @Test
    @Order(2)
    void afterBackup() {
        run("Bob leave");
        assertTrue(run("wait 1").contains("✔ Backup done."));
        assertTrue(run("Bob join").contains("[chat → Bob] You're back from the backup lobby with all your things."));
        assertTrue(run("Bob inv").contains("2 x minecraft:diamond"));
        assertTrue(run("world minecraft:overworld").contains("player Bob at 5.00 70.00 5.00 survival"));

        // The lobby floor: below Y 54, back to the centre.
        run("Dave join");
        run("Dave goto cebackup:lobby 3 64 3");
        run("Dave move 2 40 2");
        run("tick 20");
        assertTrue(run("world cebackup:lobby").contains("player Dave at 0.50 64.00 0.50"));
        // Left in the lobby with no stash: the overworld spawn at the next login.
        run("Dave leave");
        run("Dave join");
        assertTrue(run("world minecraft:overworld").contains("player Dave at 0.50 64.00 0.50"));
    }
}
