/*
 * Handles the server side of the Bank Terminal, Rare Scrap shop and Card Vendor screens. Opening a
 * bank or shop records the player's block position or entity id in per-player maps. handle routes
 * each returning packet by kind to a handler. Each handler checks that the player is still near
 * what they opened, applies the change through Money and the inventory helpers, and then re-sends
 * fresh screen data. Money amounts are kept in hundredths, so config values are multiplied by 100
 * before use.
 */
package com.lanvizo.cemoney;

import com.lanvizo.cemoney.block.CardVendorBlockEntity;
import com.lanvizo.cemoney.net.Net;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Server-side handlers for terminal actions coming back from the screens. */
public final class Actions {
    private Actions() {}

    /** Screen-open bookkeeping (each player's open bank position / shop entity id). */
    private static final Map<UUID, BlockPos> bankAt = new HashMap<>();
    /**
     * Each open overwrites the player's previous entry. scrap reads it to find which shop entity
     * the player must stay near.
     */
    private static final Map<UUID, Integer> shopEntity = new HashMap<>();

    // ===== Packet dispatch =====

    public static void handle(ServerPlayer p, String kind, CompoundTag d) {
        // Unknown kinds fall through with no effect.
        switch (kind) {
            case "bank" -> bank(p, d);
            case "scrap" -> scrap(p, d);
            case "vendor" -> vendor(p, d);
        }
    }

    // ===== Bank Terminal =====

    public static void openBank(ServerPlayer p, BlockPos pos) {
        // The position is stored even when only the chat fallback is shown, so a later bank packet
        // can still pass nearBank.
        bankAt.put(p.getUUID(), pos.immutable());
        if (!Net.canOpen(p)) {
            // Client can't open the screen — fallback chat message.
            p.sendSystemMessage(Component.literal(
                            "Balance: " + Money.full(Money.balance(p.server, p.getUUID()))
                                    + ". Update the modpack to use the Bank Terminal screen.")
                    .withStyle(ChatFormatting.YELLOW));
            return;
        }
        Net.open(p, "bank", bankData(p));
    }

    static CompoundTag bankData(ServerPlayer p) {
        CompoundTag t = new CompoundTag();
        t.putLong("balance", Money.balance(p.server, p.getUUID()));
        // billValue and cardPrice are whole config amounts. Scaling by 100 puts them in the same
        // hundredths as the balance.
        t.putLong("bill", MoneyConfig.get().billValue * 100L);
        t.putLong("cardPrice", MoneyConfig.get().cardPrice * 100L);
        t.putInt("bills", count(p.getInventory(), Reg.BILL.get()));
        return t;
    }

    /**
     * A bank action needs three things: a recorded position, a Bank Terminal block still standing
     * there, and the player within 8 blocks of its centre (squared distance under 64).
     */
    private static boolean nearBank(ServerPlayer p) {
        BlockPos pos = bankAt.get(p.getUUID());
        return pos != null
                && p.level().getBlockState(pos).is(Reg.BANK_TERMINAL.get())
                && p.distanceToSqr(pos.getCenter()) < 8 * 8;
    }

    static void bank(ServerPlayer p, CompoundTag d) {
        if (!nearBank(p)) return;
        String op = d.getString("op");
        long bill = MoneyConfig.get().billValue * 100L;
        switch (op) {
            case "withdraw" -> {
                // The requested count is clamped to 0..2304 (9 × 256). A request for 5000 becomes
                // 2304, and a negative one becomes 0 and returns before any refresh.
                int n = Math.max(0, Math.min(d.getInt("count"), 9 * 256));
                if (n == 0) return;
                // With a bill value of 10, one bill is 1000 hundredths, so 3 bills cost 3000.
                long cost = bill * n;
                if (!Money.take(p.server, p.getUUID(), cost, "withdrew " + n + " bills")) {
                    p.sendSystemMessage(Component.literal("You don't have " + Money.full(cost) + ".")
                            .withStyle(ChatFormatting.RED));
                    // break instead of return, so the screen is still refreshed at the end of the
                    // method.
                    break;
                }
                give(p, new ItemStack(Reg.BILL.get(), n));
                p.sendSystemMessage(Component.literal("Withdrew " + n + " x " + Money.full(bill)
                                + " bills (" + Money.full(cost) + ").").withStyle(ChatFormatting.GREEN));
                p.level().playSound(null, p.blockPosition(), SoundEvents.BOOK_PAGE_TURN,
                        SoundSource.PLAYERS, 1f, 1.2f);
            }
            case "deposit" -> depositBills(p);
            case "card" -> {
                long price = MoneyConfig.get().cardPrice * 100L;
                // A price of 0 skips the charge entirely and hands the card out free.
                if (price > 0 && !Money.take(p.server, p.getUUID(), price, "credit card")) {
                    p.sendSystemMessage(Component.literal("A card costs " + Money.full(price) + ".")
                            .withStyle(ChatFormatting.RED));
                    break;
                }
                give(p, Reg.cardFor(p.getUUID(), p.getGameProfile().getName()));
                p.sendSystemMessage(Component.literal(
                                "Here is your credit card. Hold it and right-click a Card Vendor to pay.")
                        .withStyle(ChatFormatting.GREEN));
            }
        }
        // Runs after every op, including failed, free and unknown ones. It does not run after the
        // early returns.
        Net.open(p, "bank", bankData(p)); // refresh balance / inventory counts
    }

    /** Counts and removes every Cash Bill in the player's inventory. Returns the count. */
    public static int depositBills(ServerPlayer p) {
        Inventory inv = p.getInventory();
        int n = 0;
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack s = inv.getItem(i);
            if (s.is(Reg.BILL.get())) {
                n += s.getCount();
                inv.setItem(i, ItemStack.EMPTY);
            }
        }
        if (n > 0) {
            long v = MoneyConfig.get().billValue * 100L * n;
            Money.add(p.server, p.getUUID(), v, "deposited " + n + " bills");
            p.sendSystemMessage(Component.literal("Deposited " + n + " bills: +" + Money.full(v))
                    .withStyle(ChatFormatting.GREEN));
            p.level().playSound(null, p.blockPosition(), SoundEvents.EXPERIENCE_ORB_PICKUP,
                    SoundSource.PLAYERS, 0.6f, 1.4f);
        } else {
            p.sendSystemMessage(Component.literal("You have no bills to deposit.")
                    .withStyle(ChatFormatting.GRAY));
        }
        return n;
    }

    // ===== Rare Scrap Shop =====
    // The Rare Scrap item is looked up by id in the server item registry.

    public static final ResourceLocation RARE_SCRAP =
            ResourceLocation.fromNamespaceAndPath("cogore", "cog_scrap");

    public static Item rareScrap() {
        return BuiltInRegistries.ITEM.get(RARE_SCRAP);
    }

    public static void openScrapShop(ServerPlayer p, Entity shop) {
        // Only the numeric entity id is kept. scrap resolves it again in the player's current
        // level each time.
        shopEntity.put(p.getUUID(), shop.getId());
        Net.open(p, "scrap", scrapData(p));
    }

    static CompoundTag scrapData(ServerPlayer p) {
        CompoundTag t = new CompoundTag();
        ListTag offers = new ListTag();
        for (MoneyConfig.ScrapOffer o : MoneyConfig.get().scrapOffers()) {
            CompoundTag ot = new CompoundTag();
            ot.putInt("scrap", o.scrap());
            ot.putLong("cents", o.cents());
            offers.add(ot);
        }
        t.put("offers", offers);
        t.putInt("have", count(p.getInventory(), rareScrap()));
        t.putLong("balance", Money.balance(p.server, p.getUUID()));
        return t;
    }

    static void scrap(ServerPlayer p, CompoundTag d) {
        Integer id = shopEntity.get(p.getUUID());
        Entity e = id == null ? null : p.level().getEntity(id);
        // Nothing happens if the entity cannot be found or the player is more than 10 blocks from
        // it.
        if (e == null || p.distanceToSqr(e) > 10 * 10) return;
        List<MoneyConfig.ScrapOffer> offers = MoneyConfig.get().scrapOffers();
        int i = d.getInt("offer");
        // The offer index comes from the client, so it is range-checked against the current config
        // list.
        if (i < 0 || i >= offers.size()) return;
        sellScrap(p, offers.get(i));
        Net.open(p, "scrap", scrapData(p)); // refresh counts
    }

    /** The single server-authoritative Rare Scrap sale. Returns false if short. */
    public static boolean sellScrap(ServerPlayer p, MoneyConfig.ScrapOffer o) {
        Item scrap = rareScrap();
        int have = count(p.getInventory(), scrap);
        if (have < o.scrap()) {
            p.sendSystemMessage(Component.literal("You need " + o.scrap() + " Rare Scrap (you have " + have + ").")
                    .withStyle(ChatFormatting.RED));
            return false;
        }
        remove(p.getInventory(), scrap, o.scrap());
        Money.add(p.server, p.getUUID(), o.cents(), "sold " + o.scrap() + " Rare Scrap");
        p.sendSystemMessage(Component.literal("Sold " + o.scrap() + " Rare Scrap for "
                        + Money.full(o.cents()) + "!")
                .withStyle(ChatFormatting.GREEN));
        p.level().playSound(null, p.blockPosition(), SoundEvents.VILLAGER_YES,
                SoundSource.NEUTRAL, 0.8f, 1f);
        return true;
    }

    // ===== Card Vendor config =====

    static void vendor(ServerPlayer p, CompoundTag d) {
        // The target position comes from the packet. The player must be within 8 blocks of it, a
        // Card Vendor must stand there, and canEdit must allow this player.
        BlockPos pos = BlockPos.of(d.getLong("pos"));
        if (p.distanceToSqr(pos.getCenter()) > 8 * 8) return;
        if (!(p.level().getBlockEntity(pos) instanceof CardVendorBlockEntity be)) return;
        if (!be.canEdit(p)) return;
        long price = d.getLong("price");
        int amount = d.getInt("amount");
        // The upper bound is 1,000,000,000 whole units, which is 100,000,000,000 hundredths.
        if (price <= 0 || price > 1_000_000_000L * 100L) {
            p.sendSystemMessage(Component.literal("Set a price above $0.").withStyle(ChatFormatting.RED));
            return;
        }
        // The amount is clamped to 1..1728 (9 × 192), so 0 or a negative value becomes 1.
        be.configure(price, Math.max(1, Math.min(amount, 9 * 192)), d.getBoolean("buying"));
        p.sendSystemMessage(Component.literal("Card Vendor saved: " + be.describe())
                .withStyle(ChatFormatting.GREEN));
    }

    // ===== Inventory helpers =====

    public static int count(Inventory inv, Item item) {
        int n = 0;
        for (int i = 0; i < inv.getContainerSize(); i++)
            if (inv.getItem(i).is(item)) n += inv.getItem(i).getCount();
        return n;
    }

    /**
     * Walks the slots in order, shrinking each one until n reaches zero. Removing 70 from stacks
     * of 64 and 64 empties the first and leaves 58 in the second. If fewer than n are held, it
     * removes all of them.
     */
    public static void remove(Inventory inv, Item item, int n) {
        for (int i = 0; i < inv.getContainerSize() && n > 0; i++) {
            ItemStack s = inv.getItem(i);
            if (s.is(item)) {
                int k = Math.min(n, s.getCount());
                s.shrink(k);
                n -= k;
            }
        }
        inv.setChanged();
    }

    public static void give(ServerPlayer p, ItemStack stack) {
        while (!stack.isEmpty()) {
            // Splits the stack into pieces no larger than its max stack size, so 130 bills go in
            // as 64, 64 and 2. Any piece the inventory will not accept is dropped at the player.
            ItemStack part = stack.split(stack.getMaxStackSize());
            if (!p.getInventory().add(part)) p.drop(part, false);
        }
        // Pushes the inventory changes to the player's client.
        p.inventoryMenu.broadcastChanges();
    }
}
