/*
 * Builds one ModConfigSpec in a static block, with three sections: AFK chunk slowdown, idle
 * warnings and kicks, and disconnect messages. The public fields are handles read at run time, for
 * example by AfkPriority on each tick. get wraps the reading so that callers receive the default
 * instead of an exception before the config file is loaded.
 */
package com.lanvizo.ceafk;

import java.util.List;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class AfkConfig {

    public static final ModConfigSpec SPEC;

    public static final ModConfigSpec.IntValue SLOWDOWN, BUSY_MSPT, CALM_MSPT;
    public static final ModConfigSpec.BooleanValue ALWAYS_LOWER;

    public static final ModConfigSpec.BooleanValue IDLE_KICK;
    public static final ModConfigSpec.IntValue WARN_MINUTES, KICK_MINUTES, BYPASS_PERMISSION;
    public static final ModConfigSpec.ConfigValue<String> IDLE_MESSAGE, RESTART_MESSAGE;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> PRESETS;

    static {
        // Each value is defined between a push and its pop, so its key lands inside that named
        // section; every push is popped before build.
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        b.push("afk");
        BUSY_MSPT = b.comment(
                "Lower priority: the area around players in AFK mode stays loaded as normal, but when the server's average tick takes",
                "longer than this (ms), chunks that only AFK players keep loaded tick at 1/slowdown speed until it drops under calmMspt.",
                "Chunks near a player who isn't AFK always run at full speed.")
                .defineInRange("busyMspt", 45, 1, 1000);
        CALM_MSPT = b.comment("See busyMspt.").defineInRange("calmMspt", 35, 1, 1000);
        // The range starts at 1, and AfkPriority also clamps the value to at least 1 and treats 1
        // as no slowdown at all.
        SLOWDOWN = b.comment("How much slower AFK-only chunks run while the server is busy (3 = a third of the speed).")
                .defineInRange("slowdown", 3, 1, 20);
        ALWAYS_LOWER = b.comment("Run AFK-only chunks slower even when the server isn't busy.")
                .define("alwaysLower", false);
        b.pop();

        b.push("idle");
        IDLE_KICK = b.comment("Disconnect players who haven't moved for kickMinutes and aren't in AFK mode.")
                .define("enabled", true);
        // Both limits run from 1 minute to one day, and nothing here requires warnMinutes to be
        // below kickMinutes.
        WARN_MINUTES = b.comment("Warn after this many minutes without moving.").defineInRange("warnMinutes", 10, 1, 24 * 60);
        KICK_MINUTES = b.comment("Disconnect after this many minutes without moving.").defineInRange("kickMinutes", 20, 1, 24 * 60);
        BYPASS_PERMISSION = b.comment("Permission level that is never idle-kicked (2 = operators).").defineInRange("bypassPermission", 2, 0, 5);
        // The default text has 20 written in, which matches only kickMinutes' default and does not
        // follow a changed value. The doubled backslash stores a backslash followed by n, not a
        // newline.
        IDLE_MESSAGE = b.comment("Shown on the disconnect screen. \\n starts a new line.").define("idleMessage",
                "You were idle for 20 minutes without AFK mode."
                        + "\\nNext time type /afk and turn on AFK mode to stay online while you're away.");
        b.pop();

        b.push("disconnect");
        RESTART_MESSAGE = b.comment("Shown to everyone when the server stops (restarts). \"\" = Minecraft's own message.")
                .define("restartMessage", "Create Economy is restarting.\\nIt'll be back in about a minute, rejoin then!");
        // The validator accepts only strings that contain an equals sign. New entries start as
        // "name=text", and an empty list is allowed.
        PRESETS = b.comment("Ready-made messages for /disconnect <players> <preset> (\"name=text\").")
                .defineListAllowEmpty("presets", List.of(
                        "restart=Create Economy is restarting.\\nIt'll be back in about a minute, rejoin then!",
                        "update=The server is updating.\\nUpdate your modpack, then rejoin.",
                        "maintenance=The server is down for maintenance.\\nCheck the Discord for when it's back.",
                        "afk=You were idle without AFK mode.\\nType /afk and turn on AFK mode to stay online while you're away.",
                        "lag=You were disconnected to help the server with lag.\\nYou can rejoin straight away."),
                        () -> "name=text", e -> e instanceof String s && s.contains("="));
        b.pop();

        // SPEC is built last, after every value handle has been created.
        SPEC = b.build();
    }

    /** configured value, falling back to the default while configs aren't loaded yet */
    static <T> T get(ModConfigSpec.ConfigValue<T> value) {
        // value.get throws IllegalStateException when read before the config is loaded; that case
        // returns the built-in default, while other failures still propagate.
        try {
            return value.get();
        } catch (IllegalStateException notLoaded) {
            return value.getDefault();
        }
    }

    /**
     * Private constructor, since the class holds only static members.
     */
    private AfkConfig() {}
}
