// Stand-in for the game's menu of the player's own inventory.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * The menu every player has open while no other menu is (Player.inventoryMenu, id 0). No screen
 * shows it here, so it has no slots.
 */
public class InventoryMenu extends AbstractContainerMenu {
    public InventoryMenu() {
        super(null, 0);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) { return ItemStack.EMPTY; }

    @Override
    public boolean stillValid(Player player) { return true; }
}
