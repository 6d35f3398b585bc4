/*
 * Builds the NeoForge config spec for backups inside one backup section and keeps a static handle
 * for each value, which Backup reads through get. The spec is built once in the static
 * initializer. get falls back to a value's default when it is read before the config file has
 * loaded.
 */
package com.lanvizo.cebackup;

import java.util.List;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Backup settings: the schedule and where backups go.
 */
public final class BackupConfig {

    public static final ModConfigSpec SPEC;

    public static final ModConfigSpec.BooleanValue SCHEDULE;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> TIMES;
    public static final ModConfigSpec.IntValue WARN_SECONDS;
    public static final ModConfigSpec.ConfigValue<String> FOLDER;
    public static final ModConfigSpec.IntValue KEEP;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> SKIP;

    static {
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();
        b.comment("Create Economy Backups. /backup now (operators) runs one at once. "
                        + "While it runs everyone waits in the backup lobby",
                        "(cebackup:lobby, adventure mode, items kept safe) with a progress "
                        + "bar, then goes back where they were.")
                .push("backup");

        SCHEDULE = b.comment("Run backups by themselves at the times below. "
                + "Off until you switch it on.")
                .define("scheduleEnabled", false);
        // Each entry must be one or two digits, a colon, then two digits: 4:00 and 04:00 pass, but
        // 0400 doesn't. The third argument supplies new entries.
        TIMES = b.comment("Server-time HH:MM of scheduled backups.")
                .defineListAllowEmpty("times", List.of("04:00"), () -> "04:00",
                        e -> e instanceof String s && s.matches("\\d{1,2}:\\d{2}"));
        WARN_SECONDS = b.comment("Countdown in chat before players are moved "
                        + "to the lobby.")
                .defineInRange("warnSeconds", 30, 0, 600);
        FOLDER = b.comment("Where backups go (relative to the server folder).")
                .define("folder", "backups/cebackup");
        // At least 1, so prune always keeps the newest archive.
        KEEP = b.comment("Backups kept on the server (older ones are deleted). "
                        + "Your PC's iCloud copy is separate.")
                .defineInRange("keep", 3, 1, 100);
        // Entries are relative to the world folder and are matched by Backup.skipped as whole path
        // parts; any string is accepted.
        SKIP = b.comment("Paths inside the world folder that are never backed up "
                        + "(the lobby always is skipped).")
                .defineListAllowEmpty("skip",
                        List.of("session.lock", "bluemap", "multicore-map"),
                        () -> "bluemap", e -> e instanceof String);

        b.pop();
        // Built after pop has closed the backup section, so every value above sits inside it.
        SPEC = b.build();
    }

    /** The configured value, or its default while the config isn't loaded. */
    static <T> T get(ModConfigSpec.ConfigValue<T> value) {
        try {
            return value.get();
        } catch (IllegalStateException notLoaded) {
            return value.getDefault();
        }
    }

    private BackupConfig() {
    }
}
