// Stand-in for FML's ModConfig (a mod's registered config and its file).
package net.neoforged.fml.config;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * A config a mod registered ({@code ModContainer.registerConfig}). The host loads them all from
 * {@code <configdir>/<modid>-<type>.toml}, e.g. {@code ceafk-common.toml}.
 */
public final class ModConfig {
    private static final List<ModConfig> CONFIGS = new ArrayList<>();

    private final Type type;
    private final ModConfigSpec spec;
    private final String modId;

    private ModConfig(Type type, ModConfigSpec spec, String modId) {
        this.type = type;
        this.spec = spec;
        this.modId = modId;
    }

    /** The kinds of config. */
    public enum Type {
        COMMON
    }

    /** Remembers a mod's config until {@link #standinLoadAll}. */
    public static void standinRegister(Type type, ModConfigSpec spec, String modId) {
        CONFIGS.add(new ModConfig(type, spec, modId));
    }

    /** Loads every registered config from its file in the folder, writing defaults where missing. */
    public static void standinLoadAll(Path configDir) {
        for (ModConfig c : CONFIGS) {
            Path file = configDir.resolve(c.modId + "-" + c.type.name().toLowerCase(Locale.ROOT) + ".toml");
            try {
                c.spec.standinLoad(file);
            } catch (IOException e) {
                throw new UncheckedIOException("Couldn't load config " + file, e);
            }
        }
    }
}
