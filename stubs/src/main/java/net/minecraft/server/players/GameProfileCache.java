// Stand-in for the server's GameProfileCache.
package net.minecraft.server.players;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

/**
 * The names and ids of every player who has joined, kept in a JSON file
 * ({@code [{"name": ..., "uuid": ...}]}) so offline players can be found by name after a restart.
 */
public class GameProfileCache {
    private final Path file;
    private final Map<String, GameProfile> byName = new HashMap<>();
    private final Map<UUID, GameProfile> byId = new HashMap<>();

    /** Loads the cache file if it exists. */
    public GameProfileCache(Path file) {
        this.file = file;
        if (!Files.exists(file)) return;
        try {
            for (JsonElement e : JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                put(new GameProfile(UUID.fromString(o.get("uuid").getAsString()), o.get("name").getAsString()));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The profile with this name, ignoring case. */
    public Optional<GameProfile> get(String name) {
        return Optional.ofNullable(byName.get(name.toLowerCase(Locale.ROOT)));
    }

    public Optional<GameProfile> get(UUID id) {
        return Optional.ofNullable(byId.get(id));
    }

    /** Remembers a profile (replacing an old name of the same id) and writes the file. */
    public void add(GameProfile profile) {
        put(profile);
        JsonArray all = new JsonArray();
        for (GameProfile p : byId.values()) {
            JsonObject o = new JsonObject();
            o.addProperty("name", p.getName());
            o.addProperty("uuid", p.getId().toString());
            all.add(o);
        }
        try {
            Files.createDirectories(file.toAbsolutePath().getParent());
            Files.writeString(file, all.toString(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void put(GameProfile profile) {
        GameProfile old = byId.put(profile.getId(), profile);
        if (old != null) byName.remove(old.getName().toLowerCase(Locale.ROOT));
        byName.put(profile.getName().toLowerCase(Locale.ROOT), profile);
    }
}
