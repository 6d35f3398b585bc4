// Test: the backup lobby while a backup runs, and what is left after it, through the stand-in host.
package com.lanvizo.cebackup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static standin.Lines.out;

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
        out("Alice join op");
        out("Bob join");
        out("Bob give minecraft:diamond 2");
        out("Bob move 5 70 5");
        out("/backup now");
        out("tick");
        // The zip ends on a later tick: every line below runs in the lobby phase.
        String carol = out("Carol join");
        assertTrue(carol.contains("[bossbar → Carol] add Backing up the world..."), carol);
        assertTrue(out("world cebackup:lobby").contains("player Carol at"));
        assertTrue(Files.exists(dir.resolve("backups/cebackup/stash/" + Host.player("Carol").getUUID() + ".dat")));
        assertEquals("[host] Bob took no damage", out("Bob hurt"));
        assertEquals("[actionbar → Bob] Please wait here until the backup is done.", out("Bob goto minecraft:overworld"));
        out("Bob respawn");
        assertTrue(out("world cebackup:lobby").contains("player Bob at"));
        assertFalse(out("world minecraft:overworld").contains("Bob"));
    }

    @Test
    @Order(2)
    void afterBackup() {
        out("Bob leave");
        assertTrue(out("wait 1").contains("✔ Backup done."));
        assertTrue(out("Bob join").contains("[chat → Bob] You're back from the backup lobby with all your things."));
        assertTrue(out("Bob inv").contains("2 x minecraft:diamond"));
        assertTrue(out("world minecraft:overworld").contains("player Bob at 5.00 70.00 5.00 survival"));

        // The lobby floor: below Y 54, back to the centre.
        out("Dave join");
        out("Dave goto cebackup:lobby 3 64 3");
        out("Dave move 2 40 2");
        out("tick 20");
        assertTrue(out("world cebackup:lobby").contains("player Dave at 0.50 64.00 0.50"));
        // Left in the lobby with no stash: the overworld spawn at the next login.
        out("Dave leave");
        out("Dave join");
        assertTrue(out("world minecraft:overworld").contains("player Dave at 0.50 64.00 0.50"));
    }
}
