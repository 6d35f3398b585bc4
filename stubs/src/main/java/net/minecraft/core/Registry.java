// Stand-in for the game's registry of named entries.
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Entries of one kind (blocks, items, menus, ...) by id, in registration order. A registry with a
 * default id answers lookups of unknown ids and entries with that default, as the item and block
 * registries do with air.
 */
public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final ResourceLocation defaultId;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceKey<T>> keys = new IdentityHashMap<>();

    /** A registry named by key; defaultId may be null for a registry without a default. */
    public Registry(ResourceKey<? extends Registry<T>> key, ResourceLocation defaultId) {
        this.key = key;
        this.defaultId = defaultId;
    }

    /** Adds value under id and returns it. */
    public static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        return register(registry, ResourceKey.create(registry.key, id), value);
    }

    /** Adds value under the given key (kept as is, so comparing keys by identity works). */
    public static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        if (registry.byId.containsKey(key.location())) {
            throw new IllegalStateException("Duplicate entry " + key.location() + " in " + registry.key.location());
        }
        registry.byId.put(key.location(), value);
        registry.keys.put(value, key);
        return value;
    }

    /** The entry with that id, the default entry when there is none, or null without a default. */
    public T get(ResourceLocation id) {
        T value = byId.get(id);
        return value != null || defaultId == null ? value : byId.get(defaultId);
    }

    public boolean containsKey(ResourceLocation id) { return byId.containsKey(id); }

    /** The id of an entry; the default id (or null) for one that is not registered. */
    public ResourceLocation getKey(T value) {
        ResourceKey<T> k = keys.get(value);
        return k != null ? k.location() : defaultId;
    }

    /** The key an entry was registered under. */
    public Optional<ResourceKey<T>> getResourceKey(T value) {
        return Optional.ofNullable(keys.get(value));
    }

    @Override
    public Iterator<T> iterator() { return byId.values().iterator(); }
}
