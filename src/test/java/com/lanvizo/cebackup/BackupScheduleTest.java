// Test: a scheduled backup through the stand-in host.
package com.lanvizo.cebackup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalTime;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

/** A times entry for the current minute starts one backup in that minute. */
class BackupScheduleTest {
    @TempDir
    static Path dir;

    @Test
    void scheduledOncePerMinute() throws Exception {
        // In the last three seconds of a minute, the test waits 4 s so the configured minute
        // cannot pass during the ticks; for example, from 12:30:58 it waits until 12:31:02.
        if (LocalTime.now().getSecond() >= 57) Thread.sleep(4000);
        LocalTime now = LocalTime.now();
        // Hour without a leading zero and two-digit minute, for example 9:05.
        String time = now.getHour() + ":" + String.format("%02d", now.getMinute());  // 9:05 form
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/cebackup-common.toml"),
                "[backup]\nscheduleEnabled = true\ntimes = [\"" + time + "\"]\nwarnSeconds = 0\n");
        Host.start(dir);
        try {
            Host.run("Alice join op");
            assertEquals("[console] No backup running. Scheduled backups are on: [" + time + "].",
                    String.join("\n", Host.run("/backup status")));
            // 20 ticks, a wait, then 40 more ticks, all inside the scheduled minute.
            String out = String.join("\n", Host.run("tick 20")) + String.join("\n", Host.run("wait 1"))
                    + String.join("\n", Host.run("tick 40"));
            // Splitting with limit -1 and subtracting one counts the matches. Exactly one
            // scheduled start shows that later ticks in the same minute do not start another.
            assertEquals(1, out.split("Backup starting \\(scheduled", -1).length - 1, out);
            assertTrue(out.contains("[chat → Alice] ✔ Backup done. Welcome back!"), out);
        } finally {
            Host.stop();
        }
    }
}
