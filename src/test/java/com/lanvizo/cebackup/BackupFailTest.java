// Test: a backup whose archive cannot be written, through the stand-in host.
package com.lanvizo.cebackup;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static standin.Lines.out;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

/** The zip fails: everyone comes back with their things and no old archive is deleted. */
class BackupFailTest {
    @TempDir
    static Path dir;

    @Test
    void failedZip() throws Exception {
        Path folder = dir.resolve("backups/cebackup");
        // A folder where the archive's part file goes, for this minute and the next.
        for (int m = 0; m < 2; m++) {
            Files.createDirectories(folder.resolve("world-" + LocalDateTime.now().plusMinutes(m)
                    .format(DateTimeFormatter.ofPattern("yyyy-MM-dd_HH-mm")) + ".zip.part"));
        }
        Files.writeString(folder.resolve("world-2000-01-01_00-00.zip"), "");
        Files.writeString(folder.resolve("world-2000-01-02_00-00.zip"), "");
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/cebackup-common.toml"), "[backup]\nwarnSeconds = 0\nkeep = 1\n");
        Host.start(dir);
        try {
            out("Alice join op");
            out("Alice give minecraft:diamond 5");
            out("Alice move 10 70 -3");
            out("/backup now");
            out("tick");
            assertTrue(out("world cebackup:lobby").contains("player Alice at"));
            String out = out("wait 1");
            assertTrue(out.contains("[chat → Alice] The backup didn't finish ("), out);
            assertTrue(out("world minecraft:overworld").contains("player Alice at 10.00 70.00 -3.00 survival"));
            assertTrue(out("Alice inv").contains("5 x minecraft:diamond"));
            assertTrue(Files.exists(folder.resolve("world-2000-01-01_00-00.zip")));
            assertTrue(Files.exists(folder.resolve("world-2000-01-02_00-00.zip")));
        } finally {
            Host.stop();
        }
    }
}
