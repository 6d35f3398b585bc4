/*
 * Keeps every player's balance as a long count of cents in one SavedData object on the overworld,
 * along with last-known names and sidebar opt-outs. Every change goes through add, which checks
 * for overflow, marks the data dirty, appends a line to a plain-text transaction log and flags the
 * player's sidebar; take, set and transfer are built on top of it. The class also formats cents as
 * full or compact dollar strings and parses typed amounts back into cents.
 */
package com.lanvizo.cemoney;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.saveddata.SavedData;
import net.neoforged.fml.loading.FMLPaths;

/**
 * Balances, one global pool for the whole server. Stored in the overworld's
 * {@link SavedData} so it is saved with the world. Values are integer cents.
 */
public final class Money {
    private Money() {
    }

    /**
     * The persisted state. Its maps are package-visible and changed directly by Money's methods,
     * which then call setDirty so the change is written on the next world save.
     */
    public static final class Accounts extends SavedData {
        final Map<UUID, Long> balances = new LinkedHashMap<>();
        final Map<UUID, String> names = new HashMap<>();
        /** who turned the sidebar off; default is on */
        final Set<UUID> sidebarOff = new HashSet<>();

        /**
         * Rebuilds the maps from the accounts list. An entry with no cents key reads as 0, and one
         * with no name reads as an empty string, which name() then returns instead of "?".
         */
        static Accounts load(CompoundTag tag, HolderLookup.Provider p) {
            Accounts a = new Accounts();
            ListTag list = tag.getList("accounts", Tag.TAG_COMPOUND);
            for (int i = 0; i < list.size(); i++) {
                var t = list.getCompound(i);
                UUID id = t.getUUID("id");
                a.balances.put(id, t.getLong("cents"));
                a.names.put(id, t.getString("name"));
                if (t.getBoolean("sidebarOff")) {
                    a.sidebarOff.add(id);
                }
            }
            return a;
        }

        @Override
        public CompoundTag save(CompoundTag tag, HolderLookup.Provider p) {
            var list = new ListTag();
            // Writes the union of players with a balance and players who turned the sidebar off,
            // so an opt-out survives even for someone who never had money. A missing balance is
            // written as 0 and a missing name as an empty string.
            Set<UUID> ids = new HashSet<>(balances.keySet());
            ids.addAll(sidebarOff);
            for (UUID id : ids) {
                var t = new CompoundTag();
                t.putUUID("id", id);
                t.putLong("cents", balances.getOrDefault(id, 0L));
                t.putString("name", names.getOrDefault(id, ""));
                if (sidebarOff.contains(id)) {
                    t.putBoolean("sidebarOff", true);
                }
                list.add(t);
            }
            tag.put("accounts", list);
            return tag;
        }

        /**
         * Returns the live map, not a copy, so changing it directly bypasses setDirty, the log and
         * the sidebar.
         */
        public Map<UUID, Long> balances() {
            return balances;
        }

        /**
         * Gives "?" for an unknown player, but an empty string for one loaded without a saved
         * name.
         */
        public String name(UUID id) {
            return names.getOrDefault(id, "?");
        }
    }

    public static Accounts accounts(MinecraftServer server) {
        // computeIfAbsent loads the "cemoney" data from the overworld's storage or creates an
        // empty Accounts. It hands back the same cached instance on later calls, so all methods
        // share one ledger.
        return server.overworld().getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(Accounts::new, Accounts::load, null), "cemoney");
    }

    public static long balance(MinecraftServer server, UUID id) {
        return accounts(server).balances.getOrDefault(id, 0L);
    }

    public static void rememberName(ServerPlayer p) {
        Accounts a = accounts(p.server);
        String n = p.getGameProfile().getName();
        // Only a changed name marks the data dirty, so repeated logins under the same name cause
        // no save.
        if (!n.equals(a.names.get(p.getUUID()))) {
            a.names.put(p.getUUID(), n);
            a.setDirty();
        }
    }

    /** Adds a signed delta; throws on overflow rather than corrupting the ledger. */
    public static void add(MinecraftServer server, UUID id, long cents, String reason) {
        // Zero is a no-op, so it produces no log line and no sidebar update.
        if (cents == 0) {
            return;
        }
        Accounts a = accounts(server);
        // The exception propagates before the put, so the map, the log and the sidebar all stay as
        // they were.
        long now = Math.addExact(a.balances.getOrDefault(id, 0L), cents);
        a.balances.put(id, now);
        a.setDirty();
        log(server, id, cents, now, reason);
        Sidebar.markDirty(id);
    }

    /** Takes money if they have it. False means the account was untouched. */
    public static boolean take(MinecraftServer server, UUID id, long cents, String reason) {
        // A negative amount is refused. Zero passes both checks and returns true without any
        // change, since add ignores zero.
        if (cents < 0) {
            return false;
        }
        // Because the balance must cover the amount, a debit through take never takes a balance
        // below zero.
        if (balance(server, id) < cents) {
            return false;
        }
        add(server, id, -cents, reason);
        return true;
    }

    public static void set(MinecraftServer server, UUID id, long cents, String reason) {
        // Applied as a delta so the log records the change. For example, setting 500 cents on a
        // 1,200-cent balance logs "-$7" with "= $5".
        add(server, id, cents - balance(server, id), reason);
    }

    /** Moves money between two accounts as one checked pair of updates. False if the payer was short. */
    public static boolean transfer(MinecraftServer server, UUID from, UUID to, long cents, String reason) {
        // Non-positive amounts and payments to oneself are refused before anything changes.
        if (cents <= 0 || from.equals(to)) {
            return false;
        }
        // The payer is debited first, and only if that succeeds is the payee credited. Each side
        // gets its own log line naming the other player. A payee balance that can't hold the
        // amount throws here, before either side changes.
        Math.addExact(balance(server, to), cents);
        if (!take(server, from, cents, reason + " -> " + nameOf(server, to))) {
            return false;
        }
        add(server, to, cents, reason + " <- " + nameOf(server, from));
        return true;
    }

    /**
     * Tries the online player's name first, then the name stored in the accounts, then the
     * server's profile cache, and finally falls back to the UUID string.
     */
    public static String nameOf(MinecraftServer server, UUID id) {
        ServerPlayer p = server.getPlayerList().getPlayer(id);
        if (p != null) {
            return p.getGameProfile().getName();
        }
        String n = accounts(server).names.get(id);
        if (n != null && !n.isEmpty()) {
            return n;
        }
        return server.getProfileCache() == null ? id.toString()
                : server.getProfileCache().get(id).map(g -> g.getName()).orElse(id.toString());
    }

    private static void log(MinecraftServer server, UUID id, long delta, long now, String reason) {
        // Appends to logs/cemoney-transactions.log under the game directory, opening and closing
        // the file for each entry. Each line is tab-separated: time, name, signed full amount, new
        // balance and reason.
        Path file = FMLPaths.GAMEDIR.get().resolve("logs").resolve("cemoney-transactions.log");
        String line = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
                + "\t" + nameOf(server, id) + "\t" + (delta >= 0 ? "+" : "") + full(delta)
                + "\t= " + full(now) + "\t" + reason + "\n";
        try {
            Files.createDirectories(file.getParent());
            try (var w = Files.newBufferedWriter(file, StandardCharsets.UTF_8,
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND)) {
                w.write(line);
            }
        } catch (IOException ignored) {
            // the ledger in SavedData is the truth; the log is just receipts
        }
    }

    // ---- formatting ----

    /** exact amount, for statements and tooltips: $1,234.50 */
    public static String full(long cents) {
        // For example, -123456 cents gives "-$1,234.56", while 150000 gives "$1,500" because cents
        // are shown only when non-zero.
        boolean neg = cents < 0;
        long a = Math.abs(cents);
        // Locale.ROOT fixes the grouping comma and decimal point whatever the server's locale is.
        String s = String.format(Locale.ROOT, "%,d", a / 100);
        if (a % 100 != 0) {
            s += String.format(Locale.ROOT, ".%02d", a % 100);
        }
        return (neg ? "-$" : "$") + s;
    }

    /** short amount, for the sidebar and prices: $1.5M */
    public static String compact(long cents) {
        boolean neg = cents < 0;
        double d = Math.abs(cents) / 100.0;
        String s;
        // Below $1000, whole amounts print without decimals and others with two, e.g. 1250 cents
        // gives "12.50".
        if (d < 1000) {
            s = d == Math.floor(d) ? String.format(Locale.ROOT, "%d", (long) d)
                    : String.format(Locale.ROOT, "%.2f", d);
        } else {
            String[] units = {"K", "M", "B", "T", "Q"};
            int u = -1;
            // Divides by 1000 per unit step and stops at Q. For example, 1,234,567,890 cents is
            // $12,345,678.9, which divides twice to 12.3456 and shows as "$12.3M".
            while (d >= 1000 && u < units.length - 1) {
                d /= 1000;
                u++;
            }
            // floor, not round: 9.99M must show as 9.9M, never as 10.0M
            s = String.format(Locale.ROOT, "%.1f", Math.floor(d * 10) / 10);
            // A trailing ".0" is dropped, so 1,500,000 cents ($15,000) shows as "$15K".
            if (s.endsWith(".0")) {
                s = s.substring(0, s.length() - 2);
            }
            s += units[u];
        }
        return (neg ? "-$" : "$") + s;
    }

    /**
     * Parses "1.5m", "250k", "$12,000.50".
     *
     * @return cents, or -1 if it isn't money
     */
    public static long parse(String in) {
        if (in == null) {
            return -1;
        }
        // Dollar signs, commas and underscores are stripped and the case folded, so "$12,000.50"
        // becomes "12000.50" and "1.5M" becomes "1.5m".
        String s = in.trim().toLowerCase(Locale.ROOT).replace("$", "").replace(",", "").replace("_", "");
        if (s.isEmpty()) {
            return -1;
        }
        long mult = 1;
        char last = s.charAt(s.length() - 1);
        // One trailing k, m, b or t scales the number. Any other last character is left for
        // BigDecimal, which rejects letters.
        switch (last) {
            case 'k' -> mult = 1_000;
            case 'm' -> mult = 1_000_000;
            case 'b' -> mult = 1_000_000_000L;
            case 't' -> mult = 1_000_000_000_000L;
            default -> {
            }
        }
        if (mult != 1) {
            s = s.substring(0, s.length() - 1);
        }
        try {
            // mult * 100 turns dollars into cents, e.g. "1.5m" is 1.5 × 100,000,000 = 150,000,000
            // cents.
            // Fractions of a cent are truncated toward zero first, e.g. "0.019" gives 1 cent.
            BigDecimal v = new BigDecimal(s).multiply(BigDecimal.valueOf(mult * 100))
                    .setScale(0, RoundingMode.DOWN);
            // Zero (including less than a cent), negatives and anything above the fixed upper
            // bound are treated as not money.
            if (v.signum() <= 0 || v.compareTo(BigDecimal.valueOf(2_305_843_009_213_693_951L)) > 0) {
                return -1;
            }
            return v.longValueExact();
        } catch (NumberFormatException | ArithmeticException e) {
            return -1;
        }
    }
}
