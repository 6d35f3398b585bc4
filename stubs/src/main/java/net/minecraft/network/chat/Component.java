// Stand-in for the game's text component.
package net.minecraft.network.chat;

import java.util.Locale;

import javax.annotation.Nullable;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import net.minecraft.ChatFormatting;
import net.minecraft.core.HolderLookup;

/**
 * A piece of text: literal or translated, with a style and appended parts.
 * {@link #getString()} gives the plain text of the whole thing.
 */
public interface Component {
    /** The plain text, appended parts included. */
    String getString();

    /** A copy that can be styled and appended to without changing this one. */
    MutableComponent copy();

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent empty() {
        return literal("");
    }

    /**
     * Text looked up by key in the {@code assets/<ns>/lang/en_us.json} files on the classpath
     * (each dot-separated part of the key is tried as the namespace); {@code %s} and {@code %1$s}
     * take the arguments. An unknown key shows the key.
     */
    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }

    /** Components as JSON text and back: {"text"|"translate"+"with", style keys, "extra"}. */
    final class Serializer {
        /**
         * The registries are not used here; the game passes them to its codec.
         */
        public static String toJson(Component component, HolderLookup.Provider registries) {
            return json(component).toString();
        }

        /** Reads JSON written by {@link #toJson} (or a plain JSON string); null for JSON null. */
        @Nullable
        public static MutableComponent fromJson(String json, HolderLookup.Provider registries) {
            JsonElement e = JsonParser.parseString(json);
            return e.isJsonNull() ? null : read(e);
        }

        private static JsonObject json(Component component) {
            // Only this stub's MutableComponent can be written; any other Component throws
            // ClassCastException here, where the game serializes any component.
            MutableComponent c = (MutableComponent) component;
            JsonObject o = new JsonObject();
            if (c.key == null) {
                o.addProperty("text", c.text);
            } else {
                o.addProperty("translate", c.key);
                if (c.args.length > 0) {
                    JsonArray with = new JsonArray();
                    for (Object a : c.args) with.add(a instanceof Component ac ? json(ac) : new JsonPrimitive(String.valueOf(a)));
                    o.add("with", with);
                }
            }
            Style s = c.style;
            if (s.color != null) o.addProperty("color", colorName(s.color));
            if (s.bold != null) o.addProperty("bold", s.bold);
            if (s.italic != null) o.addProperty("italic", s.italic);
            if (s.underlined != null) o.addProperty("underlined", s.underlined);
            if (s.strikethrough != null) o.addProperty("strikethrough", s.strikethrough);
            if (s.obfuscated != null) o.addProperty("obfuscated", s.obfuscated);
            if (s.clickEvent != null) {
                JsonObject click = new JsonObject();
                click.addProperty("action", s.clickEvent.action.name().toLowerCase(Locale.ROOT));
                click.addProperty("value", s.clickEvent.value);
                o.add("clickEvent", click);
            }
            if (!c.siblings.isEmpty()) {
                JsonArray extra = new JsonArray();
                for (Component sibling : c.siblings) extra.add(json(sibling));
                o.add("extra", extra);
            }
            return o;
        }

        private static String colorName(int rgb) {
            for (ChatFormatting f : ChatFormatting.values()) {
                if (f.isColor() && f.getColor() == rgb) return f.name().toLowerCase(Locale.ROOT);
            }
            return String.format("#%06X", rgb);
        }

        private static MutableComponent read(JsonElement e) {
            if (e.isJsonPrimitive()) return literal(e.getAsString());
            if (e.isJsonArray()) {
                JsonArray a = e.getAsJsonArray();
                if (a.isEmpty()) throw new JsonParseException("Empty component array");
                MutableComponent first = read(a.get(0));
                for (int i = 1; i < a.size(); i++) first.append(read(a.get(i)));
                return first;
            }
            JsonObject o = e.getAsJsonObject();
            MutableComponent c;
            if (o.has("translate")) {
                JsonArray with = o.has("with") ? o.getAsJsonArray("with") : new JsonArray();
                Object[] args = new Object[with.size()];
                for (int i = 0; i < args.length; i++) args[i] = read(with.get(i));
                c = translatable(o.get("translate").getAsString(), args);
            } else if (o.has("text")) {
                c = literal(o.get("text").getAsString());
            } else {
                // Score, selector, keybind and nbt components, which the game reads, fail here.
                throw new JsonParseException("Not a component: " + o);
            }
            Integer color = null;
            if (o.has("color")) {
                String name = o.get("color").getAsString();
                ChatFormatting f = ChatFormatting.getByName(name);
                color = f != null && f.isColor() ? f.getColor() : Integer.parseInt(name.substring(1), 16);
            }
            ClickEvent click = null;
            if (o.has("clickEvent")) {
                JsonObject ce = o.getAsJsonObject("clickEvent");
                // Only run_command exists here; other actions the game accepts, such as open_url,
                // make valueOf throw.
                click = new ClickEvent(ClickEvent.Action.valueOf(ce.get("action").getAsString().toUpperCase(Locale.ROOT)),
                        ce.get("value").getAsString());
            }
            // Other style keys, such as hoverEvent, insertion or font, are dropped; the game keeps
            // them.
            c.style = new Style(color, flag(o, "bold"), flag(o, "italic"), flag(o, "underlined"),
                    flag(o, "strikethrough"), flag(o, "obfuscated"), click);
            if (o.has("extra")) {
                for (JsonElement x : o.getAsJsonArray("extra")) c.append(read(x));
            }
            return c;
        }

        @Nullable
        private static Boolean flag(JsonObject o, String name) {
            return o.has(name) ? o.get(name).getAsBoolean() : null;
        }
    }
}
