// Stand-in for the game's container menu (the server and client side of an inventory screen).
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * A menu: slots over containers, the stack carried by the mouse, and button clicks. In the
 * stand-in the local client's menu works on the same containers as the server's, so there is
 * nothing to synchronise.
 */
public abstract class AbstractContainerMenu {
    @Nullable
    private final MenuType<?> menuType;
    public final int containerId;
    public final List<Slot> slots = new ArrayList<>();
    private ItemStack carried = ItemStack.EMPTY;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    /** The menu's type; null for the player's own inventory menu. */
    @Nullable
    public MenuType<?> getType() { return menuType; }

    protected Slot addSlot(Slot slot) {
        slots.add(slot);
        return slot;
    }

    /** Moves the stack in a slot somewhere else in the menu (shift-click). */
    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    /** A button on the screen was pressed; true when the menu handled it. */
    public boolean clickMenuButton(Player player, int id) { return false; }

    /** Sends changed slots to the client; nothing to send here (see the class comment). */
    public void broadcastChanges() {
    }

    public ItemStack getCarried() { return carried; }

    public void setCarried(ItemStack stack) { this.carried = stack; }

    /** The menu closes: a carried stack goes back to the player's inventory, or drops. */
    public void removed(Player player) {
        if (carried.isEmpty()) return;
        if (!player.getInventory().add(carried)) player.drop(carried, false);
        carried = ItemStack.EMPTY;
    }

    /**
     * A click on a slot. PICKUP with button 0 picks up, puts down,
     * merges or swaps the whole stack; button 1 takes half or puts one. QUICK_MOVE shift-clicks.
     */
    public void clicked(int slotId, int button, ClickType type, Player player) {
        if (type == ClickType.QUICK_MOVE) {
            if (slotId >= 0 && slotId < slots.size() && slots.get(slotId).mayPickup(player)) {
                quickMoveStack(player, slotId);
            }
            return;
        }
        if (slotId < 0 || slotId >= slots.size()) return;
        Slot slot = slots.get(slotId);
        ItemStack here = slot.getItem();
        if (here.isEmpty()) {
            if (carried.isEmpty() || !slot.mayPlace(carried)) return;
            int n = Math.min(button == 0 ? carried.getCount() : 1, slot.getMaxStackSize(carried));
            slot.set(carried.split(n));
        } else if (carried.isEmpty()) {
            if (!slot.mayPickup(player)) return;
            carried = slot.remove(button == 0 ? here.getCount() : (here.getCount() + 1) / 2);
        } else if (ItemStack.isSameItemSameComponents(here, carried)) {
            if (!slot.mayPlace(carried)) return;
            int n = Math.min(button == 0 ? carried.getCount() : 1, slot.getMaxStackSize(here) - here.getCount());
            if (n <= 0) return;
            here.grow(n);
            carried.shrink(n);
        } else {
            if (!slot.mayPlace(carried) || !slot.mayPickup(player)
                    || carried.getCount() > slot.getMaxStackSize(carried)) return;
            ItemStack taken = here;
            slot.set(carried);
            carried = taken;
        }
        if (carried.isEmpty()) carried = ItemStack.EMPTY;
        slot.setChanged();
    }

    /**
     * Moves as much of the stack as fits into slots start (inclusive) to end (exclusive): first
     * onto stacks of the same item, then into empty slots. True when anything moved.
     */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
            for (int k = 0; k < end - start && !stack.isEmpty(); k++) {
                Slot slot = slots.get(reverse ? end - 1 - k : start + k);
                ItemStack here = slot.getItem();
                if (pass == 0 && !here.isEmpty() && ItemStack.isSameItemSameComponents(here, stack)) {
                    int n = Math.min(stack.getCount(), slot.getMaxStackSize(here) - here.getCount());
                    if (n > 0) {
                        here.grow(n);
                        stack.shrink(n);
                        slot.setChanged();
                        moved = true;
                    }
                } else if (pass == 1 && here.isEmpty() && slot.mayPlace(stack)) {
                    slot.set(stack.split(slot.getMaxStackSize(stack)));
                    moved = true;
                }
            }
        }
        return moved;
    }
}
