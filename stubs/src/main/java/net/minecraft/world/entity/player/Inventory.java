// Stand-in for the game's player inventory.
package net.minecraft.world.entity.player;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/**
 * A player's items: 36 main slots (0 to 8 are the hotbar), 4 armor slots and the off hand, seen as
 * one container of 41 slots in that order, plus the selected hotbar slot.
 */
public class Inventory implements Container {
    private static final int ARMOR_SLOT_TAG = 100;
    private static final int OFFHAND_SLOT_TAG = 150;

    public final Player player;
    public final NonNullList<ItemStack> items = NonNullList.withSize(36, ItemStack.EMPTY);
    public final NonNullList<ItemStack> armor = NonNullList.withSize(4, ItemStack.EMPTY);
    public final NonNullList<ItemStack> offhand = NonNullList.withSize(1, ItemStack.EMPTY);
    /** The selected hotbar slot, 0 to 8. */
    public int selected;

    public Inventory(Player player) {
        this.player = player;
    }

    /** The stack in the selected hotbar slot (the main hand). */
    public ItemStack getSelected() { return items.get(selected); }

    @Override
    public int getContainerSize() { return items.size() + armor.size() + offhand.size(); }

    @Override
    public ItemStack getItem(int slot) {
        NonNullList<ItemStack> list = listOf(slot);
        return list == null ? ItemStack.EMPTY : list.get(indexIn(slot));
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        NonNullList<ItemStack> list = listOf(slot);
        if (list != null) list.set(indexIn(slot), stack);
    }

    @Override
    public ItemStack removeItem(int slot, int count) {
        return getItem(slot).split(count);
    }

    private NonNullList<ItemStack> listOf(int slot) {
        if (slot < 0) return null;
        if (slot < items.size()) return items;
        if (slot < items.size() + armor.size()) return armor;
        if (slot < getContainerSize()) return offhand;
        return null;
    }

    private int indexIn(int slot) {
        if (slot < items.size()) return slot;
        if (slot < items.size() + armor.size()) return slot - items.size();
        return slot - items.size() - armor.size();
    }

    /**
     * Puts a stack into the main slots: first onto stacks of the same item (the selected one
     * first), then into empty slots. The given stack shrinks by what went in; true when all of it
     * did.
     */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) return false;
        for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
            // k = -1 stands for the selected slot, which is topped up before the others.
            for (int k = pass - 1; k < items.size() && !stack.isEmpty(); k++) {
                int i = k < 0 ? selected : k;
                ItemStack here = items.get(i);
                if (pass == 0 && !here.isEmpty() && ItemStack.isSameItemSameComponents(here, stack)) {
                    int n = Math.min(stack.getCount(), here.getMaxStackSize() - here.getCount());
                    if (n > 0) {
                        here.grow(n);
                        stack.shrink(n);
                    }
                } else if (pass == 1 && here.isEmpty()) {
                    items.set(i, stack.split(stack.getMaxStackSize()));
                }
            }
        }
        return stack.isEmpty();
    }

    /** Nothing to do: the inventory is saved with the player. */
    @Override
    public void setChanged() {
    }

    /** Empties every slot. */
    public void clearContent() {
        items.replaceAll(s -> ItemStack.EMPTY);
        armor.replaceAll(s -> ItemStack.EMPTY);
        offhand.replaceAll(s -> ItemStack.EMPTY);
    }

    /**
     * Appends every non-empty slot to the list as a saved stack with a "Slot" byte: 0 to 35 for the
     * main slots, 100 to 103 for armor, 150 for the off hand.
     */
    public ListTag save(ListTag list) {
        saveList(list, items, 0);
        saveList(list, armor, ARMOR_SLOT_TAG);
        saveList(list, offhand, OFFHAND_SLOT_TAG);
        return list;
    }

    private void saveList(ListTag list, NonNullList<ItemStack> stacks, int base) {
        for (int i = 0; i < stacks.size(); i++) {
            if (stacks.get(i).isEmpty()) continue;
            CompoundTag tag = (CompoundTag) stacks.get(i).save(player.registryAccess());
            tag.putByte("Slot", (byte) (base + i));
            list.add(tag);
        }
    }

    /** Empties the inventory, then puts back the stacks saved by {@link #save}. */
    public void load(ListTag list) {
        clearContent();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag tag = list.getCompound(i);
            int slot = tag.getByte("Slot") & 255;
            ItemStack stack = ItemStack.parseOptional(player.registryAccess(), tag);
            if (slot < items.size()) items.set(slot, stack);
            else if (slot >= ARMOR_SLOT_TAG && slot < ARMOR_SLOT_TAG + armor.size()) armor.set(slot - ARMOR_SLOT_TAG, stack);
            else if (slot == OFFHAND_SLOT_TAG) offhand.set(0, stack);
        }
    }
}
