// Stand-in for NeoForge's item handler (how machines such as hoppers reach a block's items).
package net.neoforged.neoforge.items;

import net.minecraft.world.item.ItemStack;

/** Numbered slots that machines insert into and extract from. */
public interface IItemHandler {
    int getSlots();

    ItemStack getStackInSlot(int slot);

    /** Inserts what fits and returns the rest; with simulate nothing changes. */
    ItemStack insertItem(int slot, ItemStack stack, boolean simulate);

    /** Takes up to count out of the slot and returns it; with simulate nothing changes. */
    ItemStack extractItem(int slot, int count, boolean simulate);

    int getSlotLimit(int slot);

    boolean isItemValid(int slot, ItemStack stack);
}
