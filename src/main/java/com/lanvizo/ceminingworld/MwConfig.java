/*
 * Declares the common config spec that MiningWorld reads. It covers the on switch, the dimension
 * id, the weekly reset day and time, the closing lead time, the warning times, where players are
 * sent and the border. The static block builds every value under one miningWorld section and then
 * builds SPEC, which the MiningWorld constructor registers. Values are read through get(), which
 * gives the defaults until the file has loaded.
 */
package com.lanvizo.ceminingworld;

import java.util.List;

import net.neoforged.neoforge.common.ModConfigSpec;

/** Config for the weekly reset of the mining world. */
public final class MwConfig {

    public static final ModConfigSpec SPEC;

    public static final ModConfigSpec.BooleanValue ENABLED;

    public static final ModConfigSpec.ConfigValue<String> WORLD;
    /**
     * Stored as a string and turned into a day by Schedule.day when MiningWorld reads it.
     */
    public static final ModConfigSpec.ConfigValue<String> RESET_DAY;
    /**
     * Stored as a string and turned into a time by Schedule.time when MiningWorld reads it.
     */
    public static final ModConfigSpec.ConfigValue<String> RESET_TIME;
    public static final ModConfigSpec.IntValue CLOSE_MINUTES;
    public static final ModConfigSpec.ConfigValue<List<? extends Integer>> WARN_MINUTES;
    public static final ModConfigSpec.ConfigValue<String> SEND_TO;

    public static final ModConfigSpec.IntValue BORDER_SIZE;
    public static final ModConfigSpec.IntValue BORDER_X;
    public static final ModConfigSpec.IntValue BORDER_Z;

    static {
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        b.comment("Create Economy Mining World: a world that is wiped every week.",
                        "Before the reset everyone in it is sent out (to the spawn of sendTo) and nobody can go in. The world's files are",
                        "deleted the next time the server starts, so put the reset at (or just before) a scheduled restart.",
                        "Players who logged out in the old world are sent to spawn when they log back in.",
                        "Create the world itself with Multiworld first (it is not made by this mod).")
                .push("miningWorld");

        ENABLED = b.comment("Switch everything on. Off: the mod does nothing at all.")
                .define("enabled", false);

        WORLD = b.comment("The mining world's id.")
                .define("world", "multiworld:mining");

        RESET_DAY = b.comment("Day of the week of the reset (MONDAY ... SUNDAY), server time.")
                .define("resetDay", "MONDAY");
        RESET_TIME = b.comment("Time of the reset, HH:MM, 24 hour, server time. 00:00 matches the midnight restart.")
                .define("resetTime", "00:00");

        CLOSE_MINUTES = b.comment("Minutes before the reset when everyone is sent out and the world closes.")
                .defineInRange("closeMinutesBefore", 2, 0, 24 * 60);

        WARN_MINUTES = b.comment("Minutes before closing when players in the world are warned.")
                .defineListAllowEmpty("warnMinutes", List.of(30, 10, 5, 1), () -> 5,
                        e -> e instanceof Integer i && i > 0);

        SEND_TO = b.comment("World whose spawn players are sent to (the hub).")
                .define("sendTo", "multiworld:shop");

        BORDER_SIZE = b.comment("World border width in blocks (2000 = 2000 x 2000). 0 = leave the border alone.")
                .defineInRange("borderSize", 2000, 0, 60_000_000);
        BORDER_X = b.comment("World border centre X.")
                .defineInRange("borderCenterX", 0, -30_000_000, 30_000_000);
        BORDER_Z = b.comment("World border centre Z.")
                .defineInRange("borderCenterZ", 0, -30_000_000, 30_000_000);

        // Closes the miningWorld section; every value must be defined before this and before
        // build().
        b.pop();

        SPEC = b.build();
    }

    /** Falls back to the default while the config is not loaded yet. */
    static <T> T get(ModConfigSpec.ConfigValue<T> value) {
        try {
            return value.get();
        } catch (IllegalStateException notLoaded) {
            return value.getDefault();
        }
    }

    private MwConfig() {
    }
}
