/*
 * Keeps each owner's list of chunk loaders, their last known names and their Patron expiry times
 * in the overworld's saved data. load rebuilds the maps from the owners list and save writes them
 * back as one compound per owner. The active flag on entries is never stored, so it starts false
 * after a load. Callers change the maps directly and must call setDirty for the change to be
 * saved.
 */
package com.lanvizo.cechunkloaders;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

/** The loaders each player keeps, and which of them is running. */
public final class LoaderData extends SavedData {

    public static final class Entry {
        public final ResourceKey<Level> world;
        public final BlockPos pos;
        public boolean patron;
        public String name;
        /** Running right now. */
        public boolean active;

        Entry(ResourceKey<Level> world, BlockPos pos, boolean patron, String name) {
            this.world = world;
            this.pos = pos;
            this.patron = patron;
            this.name = name;
        }

        /**
         * Matches on both dimension and position, since the same BlockPos can hold loaders in
         * different worlds.
         */
        public boolean at(ResourceKey<Level> w, BlockPos p) {
            return world.equals(w) && pos.equals(p);
        }
    }

    /** Loaders per owner, owners kept in insertion order. */
    final Map<UUID, List<Entry>> loaders = new LinkedHashMap<>();
    /**
     * Also filled by the patron commands, so it can hold players who have no loaders.
     */
    final Map<UUID, String> names = new HashMap<>();
    /**
     * Expiry in epoch milliseconds; an absent owner reads as 0, meaning never a Patron.
     */
    final Map<UUID, Long> patronUntil = new HashMap<>();

    public static LoaderData get(MinecraftServer server) {
        // Returns the one shared instance stored in the overworld data storage under
        // cechunkloaders. It is read from disk the first time, or created empty when no file
        // exists.
        return server.overworld().getDataStorage().computeIfAbsent(
                new Factory<>(LoaderData::new, LoaderData::load, null), "cechunkloaders");
    }

    static LoaderData load(CompoundTag tag, HolderLookup.Provider p) {
        LoaderData d = new LoaderData();
        // Only compound elements are read from the list.
        ListTag owners = tag.getList("owners", Tag.TAG_COMPOUND);
        for (int i = 0; i < owners.size(); i++) {
            CompoundTag o = owners.getCompound(i);
            UUID id = o.getUUID("id");
            d.names.put(id, o.getString("name"));
            // The key is optional, and an owner without it stays absent, which patronUntil reads
            // as 0.
            if (o.contains("patronUntil")) d.patronUntil.put(id, o.getLong("patronUntil"));
            List<Entry> list = new ArrayList<>();
            ListTag ls = o.getList("loaders", Tag.TAG_COMPOUND);
            for (int j = 0; j < ls.size(); j++) {
                CompoundTag l = ls.getCompound(j);
                list.add(new Entry(ResourceKey.create(Registries.DIMENSION,
                        ResourceLocation.parse(l.getString("world"))),
                        BlockPos.of(l.getLong("pos")), l.getBoolean("patron"), l.getString("name")));
            }
            // An owner with no loaders gets no loaders entry but keeps a name and expiry. This
            // drops the empty lists that of() can leave behind.
            if (!list.isEmpty()) d.loaders.put(id, list);
        }
        return d;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider p) {
        ListTag owners = new ListTag();
        // Writes the union of loader owners, in insertion order, and Patron owners. A UUID found
        // only in names is not written, so its name is lost on reload.
        Set<UUID> ids = new LinkedHashSet<>(loaders.keySet());
        ids.addAll(patronUntil.keySet());
        for (UUID id : ids) {
            CompoundTag o = new CompoundTag();
            o.putUUID("id", id);
            o.putString("name", names.getOrDefault(id, ""));
            if (patronUntil.containsKey(id)) o.putLong("patronUntil", patronUntil.get(id));
            ListTag ls = new ListTag();
            for (Entry e : loaders.getOrDefault(id, List.of())) {
                CompoundTag l = new CompoundTag();
                l.putString("world", e.world.location().toString());
                l.putLong("pos", e.pos.asLong());
                l.putBoolean("patron", e.patron);
                // A null name is saved as an empty string, so after reload it reads as empty and
                // not null.
                l.putString("name", e.name == null ? "" : e.name);
                ls.add(l);
            }
            o.put("loaders", ls);
            owners.add(o);
        }
        tag.put("owners", owners);
        return tag;
    }

    /**
     * Returns the live list, creating and storing an empty one for an unknown owner. Edits to it
     * change the saved data directly, but setDirty is still needed to save them.
     */
    public List<Entry> of(UUID owner) {
        return loaders.computeIfAbsent(owner, k -> new ArrayList<>());
    }

    public boolean patron(UUID owner) {
        // An expiry equal to the current time already counts as over, and an unknown owner
        // defaults to 0 and is never a Patron.
        return patronUntil.getOrDefault(owner, 0L) > System.currentTimeMillis();
    }

    public long patronUntil(UUID owner) {
        return patronUntil.getOrDefault(owner, 0L);
    }
}
