// Stand-in for the game's menu slot.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** One slot of a menu: a container slot drawn at (x, y) in the screen's panel. */
public class Slot {
    private final Container container;
    private final int slot;
    public final int x;
    public final int y;

    public Slot(Container container, int slot, int x, int y) {
        this.container = container;
        this.slot = slot;
        this.x = x;
        this.y = y;
    }

    /** The live stack in the slot. */
    public ItemStack getItem() { return container.getItem(slot); }

    public boolean hasItem() { return !getItem().isEmpty(); }

    public void set(ItemStack stack) {
        container.setItem(slot, stack);
    }

    public void setChanged() { container.setChanged(); }

    /** Takes up to n items out. */
    public ItemStack remove(int n) { return container.removeItem(slot, n); }

    public boolean mayPlace(ItemStack stack) { return true; }

    public boolean mayPickup(Player player) { return true; }

    /** The most this slot holds of anything. */
    public int getMaxStackSize() { return 64; }

    /** The most this slot holds of the given stack. */
    public int getMaxStackSize(ItemStack stack) {
        return Math.min(getMaxStackSize(), stack.getMaxStackSize());
    }
}
