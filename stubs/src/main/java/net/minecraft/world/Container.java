// Stand-in for the game's container (a fixed row of item slots).
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

/** A fixed number of item slots that menus, hoppers and drops work on. */
public interface Container {
    int getContainerSize();

    /** The live stack in a slot (changing it changes the container). */
    ItemStack getItem(int slot);

    void setItem(int slot, ItemStack stack);

    /** Takes up to count items out of a slot and returns them. */
    ItemStack removeItem(int slot, int count);

    /** Marks the contents changed (for saving). */
    void setChanged();
}
