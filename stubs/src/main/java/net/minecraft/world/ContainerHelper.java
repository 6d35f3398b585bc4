// Stand-in for the game's helper that saves container slots to NBT.
package net.minecraft.world;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;

/** Saves and loads a slot list as an "Items" list of stacks, each with its "Slot" number. */
public final class ContainerHelper {
    /** Writes the non-empty slots under "Items" and returns the tag. */
    public static CompoundTag saveAllItems(CompoundTag tag, NonNullList<ItemStack> items, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        for (int i = 0; i < items.size(); i++) {
            ItemStack s = items.get(i);
            if (s.isEmpty()) continue;
            CompoundTag entry = (CompoundTag) s.save(registries);
            entry.putByte("Slot", (byte) i);
            list.add(entry);
        }
        tag.put("Items", list);
        return tag;
    }

    /** Puts each saved stack back into its slot; slots not in the tag are left as they are. */
    public static void loadAllItems(CompoundTag tag, NonNullList<ItemStack> items, HolderLookup.Provider registries) {
        ListTag list = tag.getList("Items", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.getCompound(i);
            int slot = entry.getByte("Slot") & 255;
            if (slot < items.size()) items.set(slot, ItemStack.parseOptional(registries, entry));
        }
    }
}
