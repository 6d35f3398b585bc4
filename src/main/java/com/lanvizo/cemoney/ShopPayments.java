/*
 * Lets a Create shopping list that asks for bills be paid from the player's bank account, and
 * keeps every reference to Create classes behind a loaded-mod check. A click handler calls prepare
 * just before Create takes payment. prepare tops the inventory up with the missing bills and
 * debits the account for them. settle is then handed the number of bills added and the count
 * carried before the click. It takes back any added bills Create did not consume and credits them
 * to the account.
 */
package com.lanvizo.cemoney;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.fml.ModList;

/** Lets a Create shopping list that asks for bills be paid from the shopper's bank account.
 *  All direct Create access lives in {@link ShopPaymentsCreate}; the methods here check that
 *  Create is loaded before calling into it. */
public final class ShopPayments {

    private ShopPayments() {}

    /** Called once at startup — a no-op if Create isn't installed. */
    static void register() {
        // The check must come before any reference to ShopPaymentsCreate, so that class and its
        // Create imports are never loaded when Create is absent.
        if (!ModList.get().isLoaded("create")) return;
        ShopPaymentsCreate.register();
    }

    /** The stock ticker next to the given position, or null if there is none or Create
     *  isn't installed. */
    @Nullable
    public static BlockPos tickerNextTo(Level level, BlockPos reader) {
        if (!ModList.get().isLoaded("create")) return null;
        return ShopPaymentsCreate.tickerNextTo(level, reader);
    }

    /** Whether a shop card reader is adjacent to the given stock ticker. */
    static boolean readerNextTo(Level level, BlockPos ticker) {
        // All six neighbours are checked, and the first match ends the search.
        for (Direction d : Direction.values())
            if (level.getBlockState(ticker.relative(d)).is(Reg.SHOP_CARD_READER.get())) return true;
        return false;
    }

    /** Before a shopping list is paid: top the player's inventory up to {@code billsNeeded}
     *  bills and debit the account for what was added.
     *  Returns bills added, or -1 if the account can't cover the shortfall (nothing given). */
    static int prepare(ServerPlayer player, int billsNeeded) {
        int have = Actions.count(player.getInventory(), Reg.BILL.get());
        int missing = billsNeeded - have;
        // A zero or negative shortfall means the bills already carried are enough, so nothing is
        // charged; the caller then sees 0 and schedules no settle.
        if (missing <= 0) return 0;
        // Price in cents: with billValue 5 and 3 missing bills, 5 * 100 * 3 = 1500 cents. The 100L
        // keeps the product in long.
        long cents = MoneyConfig.get().billValue * 100L * missing;
        // The debit comes before any bills are given, so a failed debit leaves both the inventory
        // and the account unchanged.
        if (!Money.take(player.server, player.getUUID(), cents,
                "Shopping list payment (" + missing + " bills)")) {
            player.sendSystemMessage(Component.literal("Not enough money: this order needs "
                    + Money.full(cents) + " more than the bills you carry (you have "
                    + Money.full(Money.balance(player.server, player.getUUID())) + ").")
                    .withStyle(ChatFormatting.RED));
            return -1;
        }
        Actions.give(player, new ItemStack(Reg.BILL.get(), missing));
        return missing;
    }

    /** After the payment (runs later on the server thread via {@code execute}): bills added
     *  by {@link #prepare} that are still above what the player carried before are taken back
     *  and credited to the account. */
    static void settle(ServerPlayer player, int made, int billsBefore) {
        if (made <= 0) return;
        int now = Actions.count(player.getInventory(), Reg.BILL.get());
        // Counts the added bills still above the pre-click count, capped at made. Example: 2
        // carried and 3 made gives 5. If Create took 1, then 4 - 2 = 2 are unused. If Create took
        // 4, then 1 - 2 is clamped to 0, so all 3 count as used.
        int unused = Math.min(made, Math.max(0, now - billsBefore));
        if (unused > 0) {
            Actions.remove(player.getInventory(), Reg.BILL.get(), unused);
            // The refund uses the same per-bill price as prepare charged.
            Money.add(player.server, player.getUUID(), MoneyConfig.get().billValue * 100L * unused,
                    "Shopping list refund (" + unused + " bills)");
        }
        // Only report what was actually spent.
        int used = made - unused;
        // A full refund sends no message.
        if (used > 0) player.sendSystemMessage(Component.literal("Paid "
                + Money.full(MoneyConfig.get().billValue * 100L * used)
                + " from your bank account.").withStyle(ChatFormatting.GREEN));
    }
}
