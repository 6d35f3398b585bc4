// Stand-in for the game's mutable text component.
package net.minecraft.network.chat;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import net.minecraft.ChatFormatting;

/** A literal or translated text with a style and appended parts; the style methods change it in place. */
public final class MutableComponent implements Component {
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%])");
    private static final Map<String, Map<String, String>> LANGS = new ConcurrentHashMap<>();

    /** Literal text (when {@link #key} is null). */
    final String text;
    /** Translation key, or null for literal text. */
    final String key;
    final Object[] args;
    Style style = Style.EMPTY;
    final List<Component> siblings = new ArrayList<>();

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    /** Applies colours and formats to this text (appended parts inherit them). */
    public MutableComponent withStyle(ChatFormatting... formats) {
        for (ChatFormatting f : formats) style = style.applyFormat(f);
        return this;
    }

    public MutableComponent withStyle(UnaryOperator<Style> change) {
        style = change.apply(style);
        return this;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    @Override
    public String getString() {
        StringBuilder b = new StringBuilder(key == null ? text : translate());
        for (Component c : siblings) b.append(c.getString());
        return b.toString();
    }

    @Override
    public MutableComponent copy() {
        MutableComponent c = new MutableComponent(text, key, args);
        c.style = style;
        c.siblings.addAll(siblings);
        return c;
    }

    private String translate() {
        String format = null;
        // Only the en_us.json of each dot-separated part of the key, taken as a namespace, is
        // searched (a key a.b.c tries a, then b, then c), while the game looks keys up in one
        // loaded language built from every namespace.
        for (String ns : key.split("\\.")) {
            format = lang(ns).get(key);
            if (format != null) break;
        }
        if (format == null) return key;
        Matcher m = ARG.matcher(format);
        StringBuilder out = new StringBuilder();
        int next = 0;
        while (m.find()) {
            String replacement;
            if (m.group(2).equals("%")) {
                replacement = "%";
            } else {
                int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                replacement = index >= 0 && index < args.length
                        ? args[index] instanceof Component c ? c.getString() : String.valueOf(args[index])
                        : m.group();
            }
            m.appendReplacement(out, Matcher.quoteReplacement(replacement));
        }
        m.appendTail(out);
        return out.toString();
    }

    /** The en_us.json entries of a namespace, read once from every matching classpath file. */
    private static Map<String, String> lang(String ns) {
        return LANGS.computeIfAbsent(ns, n -> {
            Map<String, String> map = new HashMap<>();
            try {
                ClassLoader loader = MutableComponent.class.getClassLoader();
                Enumeration<URL> files = loader.getResources("assets/" + n + "/lang/en_us.json");
                while (files.hasMoreElements()) {
                    try (InputStream in = files.nextElement().openStream()) {
                        JsonElement json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
                        json.getAsJsonObject().entrySet().forEach(e -> map.put(e.getKey(), e.getValue().getAsString()));
                    }
                }
            } catch (IOException | RuntimeException e) {
                // An unreadable or malformed lang file throws here at the first lookup in its
                // namespace, while the game logs such a file and loads the rest.
                throw new IllegalStateException("Couldn't read the en_us.json of " + n, e);
            }
            return map;
        });
    }
}
