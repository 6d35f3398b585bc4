// Stand-in for Create's InventorySummary.
package com.simibubi.create.content.logistics.packager;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

/** A tally of item stacks, such as what a shopping list asks in payment. */
public class InventorySummary {
    private final List<ItemStack> stacks = new ArrayList<>();

    /** Adds a copy of the stack to the tally. */
    public void add(ItemStack stack) {
        if (!stack.isEmpty()) stacks.add(stack.copy());
    }

    /** How many items of the given stack's item the tally holds. */
    public int getCountOf(ItemStack stack) {
        int n = 0;
        for (ItemStack s : stacks) if (s.getItem() == stack.getItem()) n += s.getCount();
        return n;
    }
}
