// Stand-in for NeoForge's config spec (the typed values of a mod's TOML config).
package net.neoforged.neoforge.common;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;

/**
 * A mod's config: values under dotted section paths, each with a default, a check and a comment.
 * {@link #standinLoad} reads the TOML file, puts the default in place of any missing or invalid
 * value, and writes the file back with the comments. Until then every {@link ConfigValue#get()}
 * throws IllegalStateException.
 */
public class ModConfigSpec {
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> sectionComments;

    private ModConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> sectionComments) {
        this.values = values;
        this.sectionComments = sectionComments;
    }

    /** Loads the values from the file (missing: all defaults) and writes the corrected file. */
    public void standinLoad(Path file) throws IOException {
        CommentedConfig in;
        if (Files.exists(file)) {
            try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                in = new TomlParser().parse(r);
            }
        } else {
            in = CommentedConfig.inMemory();
        }
        CommentedConfig out = CommentedConfig.of(LinkedHashMap::new, TomlFormat.instance());
        for (ConfigValue<?> v : values) {
            v.load(in.get(v.path));
            out.set(v.path, v.value);
            if (v.comment != null) out.setComment(v.path, v.comment);
        }
        sectionComments.forEach(out::setComment);
        Files.createDirectories(file.toAbsolutePath().getParent());
        try (Writer w = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
            new TomlWriter().write(out, w);
        }
    }

    /** Defines values; {@link #push}/{@link #pop} open and close sections. */
    public static class Builder {
        private final List<String> section = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> sectionComments = new LinkedHashMap<>();
        private String comment;

        /** The comment for the next value or section (one line each). */
        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        public Builder push(String name) {
            section.add(name);
            if (comment != null) sectionComments.put(List.copyOf(section), comment);
            comment = null;
            return this;
        }

        public Builder pop() {
            section.remove(section.size() - 1);
            return this;
        }

        /** A value of the default's type. */
        public <T> ConfigValue<T> define(String name, T defaultValue) {
            return add(new ConfigValue<>(path(name), defaultValue, comment,
                    raw -> defaultValue.getClass().isInstance(raw) ? cast(raw) : null));
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(path(name), defaultValue, comment));
        }

        /** A whole number from min to max; anything else gives the default. */
        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            String text = (comment == null ? "" : comment + "\n") + "Range: " + min + " ~ " + max;
            return add(new IntValue(path(name), defaultValue, text, min, max));
        }

        /**
         * A list (empty allowed); elements the validator refuses are dropped. The supplier gives new
         * elements in a config screen, which the stand-in does not have.
         */
        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String name, List<? extends T> defaultValue,
                                                                     Supplier<T> newElement, Predicate<Object> validator) {
            return add(new ConfigValue<>(path(name), defaultValue, comment, raw -> {
                if (!(raw instanceof List<?> list)) return null;
                List<T> kept = new ArrayList<>();
                for (Object e : list) if (validator.test(e)) kept.add(cast(e));
                return kept;
            }));
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(List.copyOf(values), sectionComments);
        }

        private List<String> path(String name) {
            List<String> p = new ArrayList<>(section);
            p.add(name);
            return p;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            comment = null;
            return value;
        }

        @SuppressWarnings("unchecked")
        private static <T> T cast(Object o) {
            return (T) o;
        }
    }

    /** One value of the config. */
    public static class ConfigValue<T> {
        final List<String> path;
        private final T defaultValue;
        final String comment;
        private final Function<Object, T> check;
        T value;

        ConfigValue(List<String> path, T defaultValue, String comment, Function<Object, T> check) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.comment = comment;
            this.check = check;
        }

        /** The loaded value; before the config is loaded, an IllegalStateException. */
        public T get() {
            if (value == null) throw new IllegalStateException("Cannot get config value before config is loaded.");
            return value;
        }

        public T getDefault() {
            return defaultValue;
        }

        void load(Object raw) {
            T checked = raw == null ? null : check.apply(raw);
            value = checked != null ? checked : defaultValue;
        }
    }

    /** A true/false value. */
    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue, String comment) {
            super(path, defaultValue, comment, raw -> raw instanceof Boolean b ? b : null);
        }
    }

    /** A whole number in a range. */
    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, int defaultValue, String comment, int min, int max) {
            super(path, defaultValue, comment, raw -> raw instanceof Integer i && i >= min && i <= max ? i : null);
        }
    }
}
