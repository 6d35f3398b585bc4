// Stand-in for the game's plain list-backed container.
package net.minecraft.world;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

/** A container of a given size over a list of stacks. */
public class SimpleContainer implements Container {
    private final NonNullList<ItemStack> items;

    public SimpleContainer(int size) {
        this.items = NonNullList.withSize(size, ItemStack.EMPTY);
    }

    /** The live slot list. */
    public NonNullList<ItemStack> getItems() { return items; }

    @Override
    public int getContainerSize() { return items.size(); }

    @Override
    public ItemStack getItem(int slot) { return items.get(slot); }

    @Override
    public void setItem(int slot, ItemStack stack) {
        items.set(slot, stack);
        setChanged();
    }

    @Override
    public ItemStack removeItem(int slot, int count) {
        ItemStack out = items.get(slot).split(count);
        if (!out.isEmpty()) setChanged();
        return out;
    }

    /** Nothing to do by default; owners override it to save. */
    @Override
    public void setChanged() {
    }
}
