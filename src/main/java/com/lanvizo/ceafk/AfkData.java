/*
 * Keeps the UUIDs of players in AFK mode as world saved data. It is stored once, in the
 * overworld's data storage under "ceafk", so the one set covers every dimension. get loads or
 * creates it, load rebuilds the set from an NBT list, and save writes it back in the same form.
 */
package com.lanvizo.ceafk;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/** AFK state, saved with the world so it survives restarts. */
public final class AfkData extends SavedData {

    /**
     * Package-private, so other classes in this package read and change the set directly.
     */
    final Set<UUID> afk = new HashSet<>();

    public static AfkData get(MinecraftServer server) {
        // AfkData::new makes an empty instance when nothing is stored yet, and the null supplies
        // no data fixer type.
        return server.overworld().getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(AfkData::new, AfkData::load, null), "ceafk");
    }

    public boolean afk(UUID id) {
        return afk.contains(id);
    }

    static AfkData load(CompoundTag tag, HolderLookup.Provider provider) {
        AfkData data = new AfkData();
        for (Tag element : tag.getList("afk", Tag.TAG_INT_ARRAY)) { // NbtUtils' uuid format
            data.afk.add(NbtUtils.loadUUID(element));
        }
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider provider) {
        ListTag list = new ListTag();
        // Each UUID is written as an int array, the element type load asks for.
        afk.forEach(id -> list.add(NbtUtils.createUUID(id)));
        tag.put("afk", list);
        return tag;
    }
}
