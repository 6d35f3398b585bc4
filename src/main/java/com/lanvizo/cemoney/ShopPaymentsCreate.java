/*
 * Intercepts main-hand clicks on a stock ticker, either on an entity Create links to a ticker or
 * on a block next to one. When the player holds a shopping list that asks for bills and a shop
 * card reader sits beside the ticker, the missing bills are prepaid from the bank. Both listeners
 * are registered at HIGHEST priority, so they see the click before lower-priority listeners do. A
 * failed debit cancels the click. A successful one lets the click pass and hands settle to the
 * server's executor with the counts captured before and after prepare.
 */
package com.lanvizo.cemoney;

import com.simibubi.create.content.logistics.packager.InventorySummary;
import com.simibubi.create.content.logistics.stockTicker.StockTickerBlockEntity;
import com.simibubi.create.content.logistics.stockTicker.StockTickerInteractionHandler;
import com.simibubi.create.content.logistics.tableCloth.ShoppingListItem;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/** Create-only half of {@link ShopPayments}. Everything here touches Create classes directly,
 *  so it must only be loaded once Create is known to be present — {@link
 *  ShopPayments#register()} guarantees that by not calling into this class otherwise. */
final class ShopPaymentsCreate {

    private ShopPaymentsCreate() {}

    /**
     * Must only run once Create is known to be loaded.
     */
    static void register() {
        // Clicking an entity that belongs to a stock ticker (e.g. its keeper).
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGHEST,
                PlayerInteractEvent.EntityInteractSpecific.class, e -> {
            // The event also fires on the client. Filtering to ServerPlayer means only the server
            // side touches the account.
            if (!(e.getEntity() instanceof ServerPlayer player)) return;
            // Skipping the off-hand pass keeps one click from prepaying twice; handle reads only
            // the main-hand item anyway.
            if (e.getHand() != InteractionHand.MAIN_HAND) return;
            BlockPos pos = StockTickerInteractionHandler.getStockTickerPosition(e.getTarget());
            // A null position means the entity is not linked to any stock ticker.
            if (pos == null) return;
            if (handle(player, pos)) {
                e.setCanceled(true);
                // Cancelling with FAIL stops the interaction after the insufficient-funds message.
                e.setCancellationResult(InteractionResult.FAIL);
            }
        });

        // Clicking a block next to a stock ticker.
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGHEST, PlayerInteractEvent.RightClickBlock.class, e -> {
            if (!(e.getEntity() instanceof ServerPlayer player)) return;
            if (e.getHand() != InteractionHand.MAIN_HAND) return;
            // Only the six neighbours of the clicked block are searched, not the clicked block
            // itself.
            BlockPos pos = tickerNextTo(player.level(), e.getPos());
            if (pos != null && handle(player, pos)) e.setCanceled(true);
        });
    }

    @Nullable
    static BlockPos tickerNextTo(Level level, BlockPos pos) {
        // When several tickers are adjacent, the first in Direction order is returned.
        for (Direction d : Direction.values()) {
            BlockPos p = pos.relative(d);
            if (level.getBlockEntity(p) instanceof StockTickerBlockEntity) return p;
        }
        return null;
    }

    /** Returns true if the click should be cancelled. */
    private static boolean handle(ServerPlayer player, BlockPos pos) {
        ItemStack held = player.getMainHandItem();
        // The cheap checks run before the list is read. The last one confirms a ticker block
        // entity really is at pos, since on the entity path that position comes from Create.
        if (!(held.getItem() instanceof ShoppingListItem)
                || !ShopPayments.readerNextTo(player.level(), pos)
                || !(player.level().getBlockEntity(pos) instanceof StockTickerBlockEntity)) return false;
        ShoppingListItem.ShoppingList list = ShoppingListItem.getList(held);
        if (list == null) return false;
        // bakeEntries returns a pair; its second half summarises what the list asks as payment,
        // and only the bill count is read from it.
        InventorySummary payment = list.bakeEntries(player.level(), pos).getSecond();
        int bills = payment.getCountOf(new ItemStack(Reg.BILL.get()));
        if (bills <= 0) return false; // no bills asked for: nothing to prepay
        // Counted before prepare adds anything, so settle can tell added bills from ones the
        // player already carried.
        int before = Actions.count(player.getInventory(), Reg.BILL.get());
        int made = ShopPayments.prepare(player, bills);
        if (made < 0) return true; // account can't cover it: message sent, swallow the click
        // The lambda captures made and before, the two values settle needs to work out unused
        // bills.
        if (made > 0) player.server.execute(() -> ShopPayments.settle(player, made, before));
        return false; // prepaid: let Create handle the click
    }
}
