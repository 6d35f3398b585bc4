// Test: /backup now, cancel and status through the stand-in host.
package com.lanvizo.cebackup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static standin.Lines.out;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.zip.ZipFile;

import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.server.level.ServerLevel;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

/** An operator's backup: countdown, lobby, archive, everyone back; then cancel. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class BackupNowTest {
    @TempDir
    static Path dir;

    /**
     * cancel reuses the host left running by backupNow, so the host is stopped once, after both
     * tests.
     */
    @AfterAll
    static void stop() {
        Host.stop();
    }

    @Test
    @Order(1)
    void backupNow() throws Exception {
        Path world = dir.resolve("world");
        Path folder = dir.resolve("backups/cebackup");
        // A bluemap folder and session.lock inside the world; the archive check below requires
        // that neither is included.
        Files.createDirectories(world.resolve("bluemap"));
        Files.writeString(world.resolve("bluemap/tile"), "x");
        Files.writeString(world.resolve("session.lock"), "x");
        Files.createDirectories(folder);
        // Three old archives, dated 2000-01-01 to 01-03. After the backup only three archives
        // remain and the 01-01 one is gone.
        for (int d = 1; d <= 3; d++) Files.writeString(folder.resolve("world-2000-01-0" + d + "_00-00.zip"), "");
        Files.createDirectories(dir.resolve("config"));
        // A two-second countdown, traced below as "2 seconds", then "1 second", then the lobby.
        Files.writeString(dir.resolve("config/cebackup-common.toml"), "[backup]\nwarnSeconds = 2\n");
        Host.start(dir);
        out("Alice join op");
        out("Bob join");
        out("Alice give minecraft:diamond 5");
        out("Alice move 10 70 -3");

        // Bob is not an operator, so his request starts nothing.
        assertFalse(out("Bob /backup now").contains("Backup starting"));
        assertEquals("[console] No backup running. Scheduled backups are off.", out("/backup status"));
        assertTrue(out("Alice /backup now").contains("[chat → Alice] Backup starting in 2 seconds."));
        assertEquals("[console] Backup countdown", out("/backup status"));
        assertTrue(out("tick").contains("[chat → Bob] ⚙ World backup in 2 seconds."));
        // The countdown follows the wall clock rather than ticks, so the test sleeps between ticks
        // to move it on.
        Thread.sleep(1100);
        assertTrue(out("tick").contains("[chat → Bob] ⚙ World backup in 1 second."));
        Thread.sleep(1000);
        assertTrue(out("tick").contains("[bossbar → Bob] add Backing up the world..."));

        // In the lobby until the next tick.
        assertTrue(out("/backup status").matches("\\[console] Backup zipping, \\d+% copied"));
        String lobby = out("world cebackup:lobby");
        assertTrue(lobby.contains("player Alice at") && lobby.contains("player Bob at") && lobby.contains("adventure"),
                lobby);
        // In the lobby Alice's inventory is empty; her saved data sits in the stash file, with y
        // 70 from her earlier move.
        assertEquals("", out("Alice inv"));
        Path stash = folder.resolve("stash/" + Host.player("Alice").getUUID() + ".dat");
        assertEquals(70.0, NbtIo.readCompressed(stash, NbtAccounter.unlimitedHeap()).getDouble("y"));
        assertTrue(out("block cebackup:lobby 0 63 0").endsWith("minecraft:lodestone"));
        assertTrue(out("block cebackup:lobby -7 66 3").endsWith("minecraft:glass"));
        for (ServerLevel level : Host.server().getAllLevels()) assertTrue(level.noSave);

        // The archive finishes on a later tick. Players return with their position, game mode and
        // items, and the stash file is deleted.
        assertTrue(out("wait 1").contains("[chat → Alice] ✔ Backup done. Welcome back!"));
        assertTrue(out("world minecraft:overworld").contains("player Alice at 10.00 70.00 -3.00 survival"));
        assertTrue(out("Alice inv").contains("5 x minecraft:diamond"));
        assertFalse(Files.exists(stash));
        for (ServerLevel level : Host.server().getAllLevels()) assertFalse(level.noSave);
        List<String> zips;
        try (var s = Files.list(folder)) {
            zips = s.map(p -> p.getFileName().toString()).filter(n -> n.endsWith(".zip")).sorted().toList();
        }
        assertEquals(3, zips.size(), zips.toString());
        assertEquals("world-2000-01-02_00-00.zip", zips.get(0));
        // Names sort by their date, so the new archive is last.
        assertTrue(zips.get(2).matches("world-\\d{4}-\\d\\d-\\d\\d_\\d\\d-\\d\\d\\.zip"));
        try (ZipFile zip = new ZipFile(folder.resolve(zips.get(2)).toFile())) {
            List<String> names = zip.stream().map(e -> e.getName()).toList();
            assertTrue(names.stream().anyMatch(n -> n.startsWith("world/playerdata/")), names.toString());
            // Every entry sits under world/, and no entry is lobby, bluemap or session.lock.
            assertTrue(names.stream().allMatch(n -> n.startsWith("world/") && !n.contains("lobby")
                    && !n.contains("bluemap") && !n.contains("session.lock")), names.toString());
        }
    }

    @Test
    @Order(2)
    void cancel() {
        // Nothing is running now, so cancel is refused.
        assertTrue(out("/backup cancel").contains("[console] Only a backup that hasn't started copying can be cancelled."));
        // This starts a new countdown; cancelling it returns status to idle.
        out("/backup now");
        assertTrue(out("/backup cancel").contains("[console] Backup cancelled."));
        assertEquals("[console] No backup running. Scheduled backups are off.", out("/backup status"));
    }
}
