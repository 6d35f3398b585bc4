// Stand-in for VoteRanks' VoteData (votes per player).
package com.lanvizo.voteranks;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/** Every player's vote count, saved with the world as {@code voteranks.dat}. */
public final class VoteData extends SavedData {
    private final Map<UUID, Entry> entries = new HashMap<>();

    /** One player's votes and last known name. */
    public static final class Entry {
        public int votes;
        public String name;
    }

    public static VoteData get(MinecraftServer server) {
        return server.overworld().getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(VoteData::new, VoteData::load, null), "voteranks");
    }

    /** The player's entry, or null when the player never voted. */
    @Nullable
    public Entry get(UUID id) { return entries.get(id); }

    /** Every entry by player. */
    public Map<UUID, Entry> all() { return entries; }

    /** Host: adds {@code n} votes to the player and records the name. */
    public void standinVote(UUID id, String name, int n) {
        Entry e = entries.computeIfAbsent(id, k -> new Entry());
        e.votes += n;
        e.name = name;
        setDirty();
    }

    static VoteData load(CompoundTag tag, HolderLookup.Provider provider) {
        VoteData d = new VoteData();
        ListTag list = tag.getList("votes", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag t = list.getCompound(i);
            Entry e = new Entry();
            e.votes = t.getInt("votes");
            e.name = t.getString("name");
            d.entries.put(t.getUUID("id"), e);
        }
        return d;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider provider) {
        ListTag list = new ListTag();
        entries.forEach((id, e) -> {
            CompoundTag t = new CompoundTag();
            t.putUUID("id", id);
            t.putInt("votes", e.votes);
            t.putString("name", e.name == null ? "" : e.name);
            list.add(t);
        });
        tag.put("votes", list);
        return tag;
    }
}
