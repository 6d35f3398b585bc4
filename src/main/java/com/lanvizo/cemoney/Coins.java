/*
 * Turns Numismatics coins in a player's inventory, and the player's Numismatics bank balance, into
 * cents in the shared Money ledger. Both paths count value in spurs, convert through
 * MoneyConfig.spursToCents, then credit with Money.add, which also writes a log line. The coin
 * item map is built once, lazily, from the item registry and cached in a static field, and coin
 * stacks are removed from the inventory as they are counted. notice sends the configured chat
 * message, throttled per player through a shared timestamp map. The bank path touches Numismatics
 * classes only after the mod is confirmed loaded.
 */
package com.lanvizo.cemoney;

import dev.ithundxr.createnumismatics.Numismatics;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModList;

/**
 * Numismatics coins in a player's inventory become $, and Numismatics' own bank
 * Spur balance can be moved to the wallet.
 */
public final class Coins {
    /** Spur value of each Numismatics denomination, small to large. */
    public static final Map<String, Integer> SPURS = new LinkedHashMap<>();

    static {
        // A LinkedHashMap keeps these in put order, smallest first. Each value is the spur worth
        // of one coin, so a cog equals 64 spurs, which matches the 64-spurs-per-cog rate
        // spursToCents uses.
        SPURS.put("spur", 1);
        SPURS.put("bevel", 8);
        SPURS.put("sprocket", 16);
        SPURS.put("cog", 64);
        SPURS.put("crown", 512);
        SPURS.put("sun", 4096);
    }

    private Coins() {
    }

    /**
     * Null until the first items() call, then fixed for the life of the class.
     */
    private static Map<Item, Integer> items;

    /**
     * The coin item map, built lazily on first use: these items exist only when
     * Numismatics is installed, so missing ones are skipped.
     */
    static Map<Item, Integer> items() {
        if (items == null) {
            Map<Item, Integer> m = new HashMap<>();
            for (Map.Entry<String, Integer> e : SPURS.entrySet()) {
                var id = ResourceLocation.fromNamespaceAndPath("numismatics", e.getKey());
                // Ids missing from the item registry are skipped, so without Numismatics the map
                // ends up empty and convert returns 0 straight away.
                if (BuiltInRegistries.ITEM.containsKey(id)) {
                    m.put(BuiltInRegistries.ITEM.get(id), e.getValue());
                }
            }
            items = m;
        }
        return items;
    }

    /**
     * Empties every inventory slot that holds a coin item and credits the total, returning the
     * cents credited. It returns 0 when conversion is off, no coin items are registered or none
     * were found. Example with cogValue 5000: two cogs and three spurs are 2*64 + 3 = 131 spurs,
     * and 131*5000*100/64 gives 1,023,437 cents after integer division.
     */
    public static long convert(ServerPlayer p) {
        if (!MoneyConfig.get().convertCoins || items().isEmpty()) {
            return 0;
        }
        var inv = p.getInventory();
        long spurs = 0;
        // Counts per coin name, in the order first seen, used only for the chat and log text.
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < inv.getContainerSize(); i++) {
            var s = inv.getItem(i);
            // Empty stacks are skipped before the lookup, and any item not in the coin map gives
            // null, so its slot is left alone.
            Integer v = s.isEmpty() ? null : items().get(s.getItem());
            if (v == null) {
                continue;
            }
            // Accumulated in a long, since the running total over all slots can exceed an int.
            spurs += (long) v * s.getCount();
            counts.merge(BuiltInRegistries.ITEM.getKey(s.getItem()).getPath(), s.getCount(), Integer::sum);
            // The slot is cleared in the same pass that counts it, so no coin is counted twice.
            // The credit happens only after the loop.
            inv.setItem(i, ItemStack.EMPTY);
        }
        if (spurs == 0) {
            return 0;
        }
        long cents = MoneyConfig.get().spursToCents(spurs);
        StringBuilder what = new StringBuilder();
        // Builds text such as "3 spurs, 1 cog": a comma goes only between entries, and a plural s
        // is added when the count is not 1.
        counts.forEach((k, n) -> what.append(what.length() == 0 ? "" : ", ").append(n).append(' ').append(k)
                .append(n == 1 ? "" : "s"));
        Money.add(p.server, p.getUUID(), cents, "coins converted: " + what);
        p.sendSystemMessage(Component.literal("+" + Money.full(cents))
                .withStyle(ChatFormatting.GREEN, ChatFormatting.BOLD)
                .append(Component.literal("  (" + what + " turned into money)").withStyle(ChatFormatting.GRAY)));
        // Passing false lets the ten-minute throttle suppress repeats when a player converts
        // often.
        notice(p, false);
        return cents;
    }

    /** throttle: one nudge per player per ten minutes */
    private static final Map<UUID, Long> lastNotice = new HashMap<>();

    /**
     * Shows the configured Numismatics message. force bypasses the throttle but still records the
     * time, so the next unforced call waits ten minutes from now.
     */
    public static void notice(ServerPlayer p, boolean force) {
        if (!ModList.get().isLoaded("numismatics")) {
            return;
        }
        long now = System.currentTimeMillis();
        Long last = lastNotice.get(p.getUUID());
        // A player with no entry yet always gets the notice.
        if (!force && last != null && now - last < 600_000) {
            return;
        }
        lastNotice.put(p.getUUID(), now);
        p.sendSystemMessage(Component.literal("[Money] ").withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD)
                .append(Component.literal(MoneyConfig.get().numismaticsNotice).withStyle(ChatFormatting.YELLOW)));
    }

    /**
     * Numismatics' own bank balance -> wallet. Accesses {@link NumBank} only
     * when the mod is loaded, so its classes never link without it.
     *
     * @return cents moved, or -1 if Numismatics isn't installed or the move failed
     */
    public static long convertBank(ServerPlayer p) {
        // This check runs before any reference to NumBank, so the nested class and the Numismatics
        // classes it links load only when the mod is present.
        if (!ModList.get().isLoaded("numismatics")) {
            return -1;
        }
        try {
            // Any Throwable from the bridge, linkage errors included, is turned into -1 by the
            // catch below.
            return NumBank.convert(p);
        } catch (Throwable t) {
            return -1;
        }
    }

    /** The bank-balance bridge; never loaded when Numismatics is absent. */
    private static final class NumBank {
        /**
         * Returns 0 when the player has no Numismatics account or a non-positive balance.
         * Otherwise it zeroes that balance, marks the Numismatics bank dirty so the change is
         * saved, and credits the converted amount with a log reason giving the spur count.
         */
        static long convert(ServerPlayer p) {
            var acc = Numismatics.BANK.getAccount(p.getUUID());
            if (acc == null) {
                return 0;
            }
            int spurs = acc.getBalance();
            if (spurs <= 0) {
                return 0;
            }
            acc.setBalance(0);
            Numismatics.BANK.markBankDirty();
            long cents = MoneyConfig.get().spursToCents(spurs);
            Money.add(p.server, p.getUUID(), cents, "Numismatics bank converted: " + spurs + " spurs");
            return cents;
        }
    }
}
