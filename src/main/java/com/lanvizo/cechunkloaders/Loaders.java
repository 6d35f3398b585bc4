/*
 * Tracks which chunk loader blocks may force chunks and keeps the server's forced chunks in step
 * with that. Placement, removal and the screen actions in Net edit per-owner lists held in
 * LoaderData, then call recompute. Recompute walks each owner's list in order, hands out primary
 * and patron slots from the allowances, and marks each entry active or not. The static FORCED set
 * remembers what is currently forced, so recompute releases only positions that dropped out and
 * forces only new ones. FORCED lives only in memory, so the ticket controller drops saved tickets
 * on load and serverStopped clears the set, which keeps both empty at start.
 */
package com.lanvizo.cechunkloaders;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.common.world.chunk.RegisterTicketControllersEvent;
import net.neoforged.neoforge.common.world.chunk.TicketController;

public final class Loaders {

    /** Ticket controller; on load it drops every saved ticket, and recompute re-forces what is still active. */
    static final TicketController TICKETS = new TicketController(
            ResourceLocation.fromNamespaceAndPath("cechunkloaders", "loader"), (level, helper) -> {
                // Block tickets are keyed by the loader's BlockPos, because force passes it as the
                // ticket owner; removing them all here leaves nothing forced until recompute adds
                // it back.
                helper.getBlockTickets().forEach(
                        (pos, chunks) -> helper.removeAllTickets(pos));
                helper.getEntityTickets().forEach(
                        (id, chunks) -> helper.removeAllTickets(id));
            });

    /**
     * Records give value equality, so a world plus a position can be hashed and compared in FORCED
     * and in the wanted set; the radius it was forced with is kept so release frees the same
     * chunks.
     */
    private record Forced(ResourceKey<Level> world, BlockPos pos, int radius) {}

    private static final Set<Forced> FORCED = new HashSet<>();

    private Loaders() {}

    static void registerTickets(RegisterTicketControllersEvent e) {
        e.register(TICKETS);
    }

    // Optional Create Economy Ranks hook: reflective, used only when voteranks is present.
    private static Method rankOf;
    private static Method configGet;
    private static Field ranksField;
    private static Field nameField;
    /**
     * Set only when every reflective lookup below succeeded; while it is false the rank extras are
     * skipped entirely.
     */
    private static boolean ranks;

    static {
        // The lookups run once, at class load; a missing class, method or field leaves ranks false
        // and logs a warning instead of failing.
        if (ModList.get().isLoaded("voteranks")) {
            try {
                rankOf = Class.forName("com.lanvizo.voteranks.Ranks").getMethod("rankOf",
                        MinecraftServer.class, UUID.class);
                Class<?> cfg = Class.forName("com.lanvizo.voteranks.VRConfig");
                configGet = cfg.getMethod("get");
                ranksField = cfg.getField("ranks");
                nameField = Class.forName("com.lanvizo.voteranks.VRConfig$Rank").getField("name");
                ranks = true;
            } catch (Throwable t) {
                ChunkLoaders.LOG.warn("Create Economy Ranks found but its rank lookup wasn't: {}",
                        t.toString());
            }
        }
    }

    /** Primary allowance = base + rank extras the player's current Ranks rank qualifies for. */
    public static int primaryAllowed(MinecraftServer server, UUID owner) {
        int n = ClConfig.get(ClConfig.BASE);
        if (!ranks) return n;
        try {
            // rankOf is static, hence the null receiver; its result is compared against rank list
            // positions counted from 1.
            int have = (int) rankOf.invoke(null, server, owner);
            @SuppressWarnings("unchecked")
            List<Object> list = (List<Object>) ranksField.get(configGet.invoke(null));
            for (String entry : ClConfig.get(ClConfig.RANK_EXTRA)) {
                int eq = entry.indexOf('=');
                // Entries with no '=' or with nothing before it are skipped.
                if (eq <= 0) continue;
                String name = entry.substring(0, eq).trim();
                for (int i = 0; i < list.size(); i++) {
                    // The rank at list index i qualifies once the player's number reaches i + 1;
                    // with base 1, have 2 and an entry "gold=3" where gold sits at index 1, 2 >= 2
                    // holds and the result is 4.
                    if (name.equalsIgnoreCase(String.valueOf(nameField.get(list.get(i)))) && have >= i + 1) {
                        n += Integer.parseInt(entry.substring(eq + 1).trim());
                    }
                }
            }
        } catch (Throwable t) {
            ChunkLoaders.LOG.warn("Rank extras for {} stopped early: {}", owner, t.toString());
        }
        // Also reached after any failure, including a non-numeric amount, which ends the loop and
        // keeps the sum gathered so far, at least the base.
        return n;
    }

    /** Patron allowance; nonzero only while the owner has patron status. */
    public static int patronAllowed(MinecraftServer server, UUID owner) {
        return LoaderData.get(server).patron(owner) ? ClConfig.get(ClConfig.PATRON_EXTRA) : 0;
    }

    /** Recompute, in list order, which loaders are active and reconcile live forcing. */
    public static void recompute(MinecraftServer server) {
        LoaderData data = LoaderData.get(server);
        Set<Forced> want = new HashSet<>();
        var denied = ClConfig.get(ClConfig.DENIED_WORLDS);
        boolean onlyOnline = ClConfig.get(ClConfig.ONLY_ONLINE);
        int r = ClConfig.get(ClConfig.RADIUS);
        for (var owner : data.loaders.entrySet()) {
            UUID id = owner.getKey();
            // With ONLY_ONLINE off every owner counts as online; with it on, an owner missing from
            // the player list gets no active loaders.
            boolean online = !onlyOnline || server.getPlayerList().getPlayer(id) != null;
            int primary = primaryAllowed(server, id);
            int patron = patronAllowed(server, id);
            for (LoaderData.Entry e : owner.getValue()) {
                // Slots are taken in list order, and the post-decrement uses one slot for each
                // entry of that tab even when the entry ends up inactive for another reason;
                // primary 2 with primary rows A, B, C gives slots to A and B only, even if A sits
                // in a denied world.
                boolean slot = e.patron ? (patron-- > 0) : (primary-- > 0);
                // Denied worlds are matched by the dimension id in namespace:path form; an entry
                // whose level the server does not have also stays inactive.
                e.active = slot && online
                        && !denied.contains(e.world.location().toString())
                        && server.getLevel(e.world) != null;
                if (e.active) want.add(new Forced(e.world, e.pos, r));
            }
        }
        // Iterates over a copy because FORCED is changed inside the loop; releasing first frees
        // the chunks of loaders that lost their slot or were removed.
        for (var f : Set.copyOf(FORCED)) {
            if (!want.contains(f)) {
                force(server, f, f.radius(), false);
                FORCED.remove(f);
            }
        }
        for (var f : want) {
            // add returns false for positions already forced, so each position gets its tickets
            // only once.
            if (FORCED.add(f)) force(server, f, r, true);
        }
    }

    /**
     * Works on a square (2r + 1) chunks wide centred on the loader's chunk; r = 1 covers 3 by 3 =
     * 9 chunks, and r = 0 covers only its own chunk.
     */
    private static void force(MinecraftServer server, Forced f, int r, boolean add) {
        ServerLevel level = server.getLevel(f.world());
        if (level == null) return;
        // Shifting right by 4 is a floor division by 16, so block x -1 maps to chunk -1, not 0.
        int cx = f.pos().getX() >> 4;
        int cz = f.pos().getZ() >> 4;
        // Each ticket is owned by the loader's block position, and the final true asks for the
        // chunks to tick.
        for (int dx = -r; dx <= r; dx++)
            for (int dz = -r; dz <= r; dz++)
                TICKETS.forceChunk(level, f.pos(), cx + dx, cz + dz, add, true);
    }

    /**
     * Clears the in-memory record so that a later server start in the same process begins with
     * nothing marked forced, matching the tickets dropped on load.
     */
    static void serverStopped() {
        FORCED.clear();
    }

    // --- placement / removal -------------------------------------------------------------

    public static void placed(ServerLevel level, BlockPos pos, UUID owner, String ownerName) {
        LoaderData data = LoaderData.get(level.getServer());
        // The latest name seen for the owner is kept for display in the loader screen.
        data.names.put(owner, ownerName);
        var list = data.of(owner);
        list.removeIf(e -> e.at(level.dimension(), pos)); // self-heal a stale entry in this exact spot
        // A new loader goes to the end of the list on the primary tab, so it is the last to get a
        // slot.
        list.add(new LoaderData.Entry(level.dimension(), pos, false, ""));
        data.setDirty();
        recompute(level.getServer());
    }

    /**
     * Searches every owner's list because only the position is known; saving and recompute happen
     * only if an entry was actually removed.
     */
    public static void removed(ServerLevel level, BlockPos pos) {
        LoaderData data = LoaderData.get(level.getServer());
        boolean changed = false;
        for (var list : data.loaders.values()) {
            changed |= list.removeIf(e -> e.at(level.dimension(), pos));
        }
        if (changed) {
            data.setDirty();
            recompute(level.getServer());
        }
    }

    /** Find the entry for this block, if any. */
    public static LoaderData.Entry find(MinecraftServer server, ResourceKey<Level> world, BlockPos pos) {
        // Returns the first entry at that world and position across all owners, or null when none
        // match, by a linear scan over every entry.
        for (var list : LoaderData.get(server).loaders.values())
            for (LoaderData.Entry e : list)
                if (e.at(world, pos)) return e;
        return null;
    }

}
