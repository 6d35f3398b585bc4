/*
 * The Card Vendor settings menu. Its slots sit over the vendor's 28-slot inventory: the sample in
 * slot 0, then the 27 stock slots, then the player's inventory and hotbar, at the positions
 * VendorScreen draws its captions around. The server builds it with the vendor it opened; the
 * client builds it from the block position openSettings writes as extra data and looks that block
 * entity up in its own level. When the client cannot find it, vendor is null and the slots sit over
 * an empty stand-in container, so the screen still has its slots to draw.
 */
package com.lanvizo.cemoney.block;

import com.lanvizo.cemoney.Reg;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/** The vendor's sample and stock slots next to the player's inventory. */
public class VendorMenu extends AbstractContainerMenu {

    /** Menu slots 0 to 27 belong to the vendor; the player's 36 follow. */
    private static final int VENDOR_SLOTS = 1 + CardVendorBlockEntity.STOCK;

    /** The vendor being edited, or null on a client that could not find its block entity. */
    public final CardVendorBlockEntity vendor;

    public VendorMenu(int id, Inventory inventory, CardVendorBlockEntity vendor) {
        super(Reg.VENDOR_MENU.get(), id);
        this.vendor = vendor;
        Container stock = vendor != null ? vendor.inventory() : new SimpleContainer(VENDOR_SLOTS);

        // The sample holds a single copy of the traded item.
        addSlot(new Slot(stock, 0, 8, 22) {
            @Override
            public int getMaxStackSize() {
                return 1;
            }
        });
        // Stock: three rows of nine under the "Stock" caption.
        for (int r = 0; r < 3; r++)
            for (int c = 0; c < 9; c++)
                addSlot(new Slot(stock, 1 + r * 9 + c, 8 + 18 * c, 72 + 18 * r));
        // Player inventory under its label, then the hotbar; inventory slots 9 to 35 are the three
        // rows, 0 to 8 the hotbar.
        for (int r = 0; r < 3; r++)
            for (int c = 0; c < 9; c++)
                addSlot(new Slot(inventory, 9 + r * 9 + c, 8 + 18 * c, 140 + 18 * r));
        for (int c = 0; c < 9; c++)
            addSlot(new Slot(inventory, c, 8 + 18 * c, 198));
    }

    /** Client side: reads the block position written by {@link CardVendorBlockEntity#openSettings}. */
    public static VendorMenu fromNetwork(int id, Inventory inv, RegistryFriendlyByteBuf buf) {
        BlockPos pos = buf.readBlockPos();
        return new VendorMenu(id, inv,
                inv.player.level().getBlockEntity(pos) instanceof CardVendorBlockEntity v ? v : null);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack before = stack.copy();
        if (index < VENDOR_SLOTS) {
            // Sample or stock goes back to the player, hotbar last.
            if (!moveItemStackTo(stack, VENDOR_SLOTS, slots.size(), true)) return ItemStack.EMPTY;
        } else {
            // The player's items go to stock only; the sample is set by hand.
            if (!moveItemStackTo(stack, 1, VENDOR_SLOTS, false)) return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) slot.set(ItemStack.EMPTY);
        else slot.setChanged();
        return before;
    }

    @Override
    public boolean stillValid(Player player) {
        // Valid while this vendor still stands at its position and the player is within 8 blocks
        // of its centre, the same reach Actions checks before saving the settings.
        return vendor != null
                && player.level().getBlockEntity(vendor.getBlockPos()) == vendor
                && player.distanceToSqr(vendor.getBlockPos().getCenter()) <= 8 * 8;
    }
}
