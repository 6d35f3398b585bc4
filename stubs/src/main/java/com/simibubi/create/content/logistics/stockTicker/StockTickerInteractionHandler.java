// Stand-in for Create's StockTickerInteractionHandler (the shop keeper lookup and the checkout).
package com.simibubi.create.content.logistics.stockTicker;

import com.simibubi.create.content.logistics.tableCloth.ShoppingListItem;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * Finds the stock ticker a shop keeper works for, and checks out shopping lists: a right click
 * holding a list on a ticker's keeper, or on a block next to a ticker, pays the list's price
 * from the player's inventory and uses the list up.
 */
public final class StockTickerInteractionHandler {
    /** Adds the checkout listeners (normal priority) to the game bus. */
    public static void register() {
        NeoForge.EVENT_BUS.addListener(PlayerInteractEvent.EntityInteract.class, e -> {
            if (getStockTickerPosition(e.getTarget()) != null && checkout(e.getEntity(), e.getHand())) {
                e.setCanceled(true);
                e.setCancellationResult(InteractionResult.SUCCESS);
            }
        });
        NeoForge.EVENT_BUS.addListener(PlayerInteractEvent.RightClickBlock.class, e -> {
            if (tickerNextTo(e.getLevel(), e.getPos()) != null && checkout(e.getEntity(), e.getHand())) {
                e.setCanceled(true);
                e.setCancellationResult(InteractionResult.SUCCESS);
            }
        });
    }

    /**
     * The stock ticker the entity keeps: in this stand-in, a stock ticker on one of the six sides
     * of the block the entity stands in, or null if there is none.
     */
    @Nullable
    public static BlockPos getStockTickerPosition(Entity entity) {
        return tickerNextTo(entity.level(), entity.blockPosition());
    }

    /** The first stock ticker on one of the six sides of {@code pos}, in Direction order. */
    @Nullable
    private static BlockPos tickerNextTo(Level level, BlockPos pos) {
        for (Direction d : Direction.values()) {
            BlockPos p = pos.relative(d);
            if (level.getBlockEntity(p) instanceof StockTickerBlockEntity) return p;
        }
        return null;
    }

    /** Pays the list in the hand, if any; true when a list was presented (paid or refused). */
    private static boolean checkout(Player player, InteractionHand hand) {
        ItemStack held = player.getItemInHand(hand);
        ShoppingListItem.ShoppingList list = held.getItem() instanceof ShoppingListItem
                ? ShoppingListItem.getList(held) : null;
        if (list == null) return false;
        ItemStack price = list.payment();
        String what = price.getCount() + " x " + price.getHoverName().getString();
        Inventory inv = player.getInventory();
        int have = 0;
        for (int i = 0; i < inv.getContainerSize(); i++)
            if (inv.getItem(i).is(price.getItem())) have += inv.getItem(i).getCount();
        if (have < price.getCount()) {
            player.sendSystemMessage(Component.literal("You can't pay for this order: it costs " + what + "."));
            return true;
        }
        int left = price.getCount();
        for (int i = 0; i < inv.getContainerSize() && left > 0; i++)
            if (inv.getItem(i).is(price.getItem())) left -= inv.removeItem(i, left).getCount();
        held.shrink(1);
        player.sendSystemMessage(Component.literal("Order paid: " + what + "."));
        return true;
    }
}
