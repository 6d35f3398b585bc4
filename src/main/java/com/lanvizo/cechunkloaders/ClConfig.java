/*
 * Defines the mod's common config under the chunkLoaders section, building every value once in the
 * static block. get reads a value even before the config file has loaded.
 */
package com.lanvizo.cechunkloaders;

import java.util.List;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class ClConfig {

    public static final ModConfigSpec SPEC;

    public static final ModConfigSpec.IntValue BASE;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> RANK_EXTRA;
    public static final ModConfigSpec.IntValue PATRON_EXTRA;
    public static final ModConfigSpec.BooleanValue PATRON_VISIBLE;
    public static final ModConfigSpec.IntValue RADIUS;
    public static final ModConfigSpec.BooleanValue ONLY_ONLINE;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> DENIED_WORLDS;

    static {
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();
        // Every key defined between push and pop lands under the chunkLoaders section.
        b.push("chunkLoaders");

        BASE = b.comment("Chunk loaders every player may have running at once.")
                .defineInRange("base", 2, 0, 100);
        // Each item is a RankName=extra string. The validator only checks that items are strings,
        // so a malformed pair is not rejected when the file loads.
        RANK_EXTRA = b.comment("Create Economy Ranks: extra running loaders from a rank on (\"RankName=extra\"). They add up.")
                .defineListAllowEmpty("rankExtra", List.of("Architect=1", "Industrialist=1"),
                        () -> "Architect=1", e -> e instanceof String);
        PATRON_EXTRA = b.comment("Extra loaders (on the Patron tab) while a player's Patron rank is paid up.")
                .defineInRange("patronExtra", 5, 0, 100);
        PATRON_VISIBLE = b.comment("Mention Patron to players who don't have it (off until the store is ready).")
                .define("patronVisible", false);
        // The loaded area is a square of 2 × radius + 1 chunks on each side, so 0 is only the
        // loader's chunk and 4 is 9 × 9.
        RADIUS = b.comment("Chunks loaded around the loader's chunk: 1 = 3 x 3.")
                .defineInRange("radius", 1, 0, 4);
        ONLY_ONLINE = b.comment("Loaders only run while their owner is online.")
                .define("onlyWhileOwnerOnline", false);
        DENIED_WORLDS = b.comment("Worlds where loaders don't run.")
                .defineListAllowEmpty("deniedWorlds", List.of("multiworld:mining"),
                        () -> "multiworld:mining", e -> e instanceof String);

        b.pop();
        SPEC = b.build();
    }

    /**
     * value.get() throws IllegalStateException while the config is not loaded, and the default is
     * returned then. This lets early callers, such as the login listeners, still get a value.
     */
    static <T> T get(ModConfigSpec.ConfigValue<T> value) {
        try {
            return value.get();
        } catch (IllegalStateException notLoaded) {
            return value.getDefault();
        }
    }

    private ClConfig() {}
}
