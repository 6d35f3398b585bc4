/*
 * Works out which chunks only AFK players keep in range, and answers through skip whether such a
 * chunk should sit out the current tick. recompute rebuilds that chunk set from the player list,
 * tick updates the tick count, the slowdown factor and whether slowing is on, and stopped resets
 * everything. The state is held in volatile static fields, and the chunk map is swapped out whole,
 * never changed in place.
 */
package com.lanvizo.ceafk;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

/**
 * Lower chunk priority for AFK players, done by slowing the ticking of chunks that ONLY AFK players
 * keep loaded down to 1/N while the server is busy. Chunks near a non-AFK player run at full speed
 * no matter what.
 */
public final class AfkPriority {

    // volatile: read while chunks tick, written from elsewhere
    private static volatile Map<ResourceKey<Level>, LongOpenHashSet> afkOnly = Map.of();
    /**
     * Set only by tick from the current afkOnly, so a recompute takes effect at the next tick
     * call.
     */
    private static volatile boolean slow;
    private static volatile int slowdown = 3;
    private static volatile long tick;

    private AfkPriority() {
    }

    /** true when this chunk should skip this tick. */
    public static boolean skip(Level level, long chunk) {
        // Non-server levels never skip.
        if (!slow || !(level instanceof ServerLevel)) return false;
        LongOpenHashSet chunks = afkOnly.get(level.dimension());
        // With slowdown 3, a listed chunk runs on ticks 0, 3 and 6 and skips the two between each,
        // so it runs at a third of the speed; chunk is a packed ChunkPos long.
        return chunks != null && chunks.contains(chunk) && tick % slowdown != 0L;
    }

    public static int afkOnlyCount() {
        // Total of AFK-only chunks across all dimensions.
        return afkOnly.values().stream().mapToInt(LongOpenHashSet::size).sum();
    }

    public static boolean slowNow() {
        return slow;
    }

    static void tick(MinecraftServer server, boolean busy) {
        tick = server.getTickCount();
        // Clamped to at least 1 so the modulo in skip never divides by zero, including when the
        // default is used.
        slowdown = Math.max(1, AfkConfig.get(AfkConfig.SLOWDOWN));
        // Slowing stays off whenever the factor is 1 or no chunk is AFK-only, whatever the server
        // load.
        slow = (busy || AfkConfig.get(AfkConfig.ALWAYS_LOWER))
                && slowdown > 1 && !afkOnly.isEmpty();
    }

    /**
     * Rebuilds, per dimension, the set of chunks within simulation distance of an AFK player
     * but not of any active player.
     */
    static void recompute(MinecraftServer server) {
        AfkData data = AfkData.get(server);
        // Each player marks a square of chunks whose side is twice this radius plus one; radius 10
        // covers 21 × 21 = 441 chunks.
        int radius = server.getPlayerList().getSimulationDistance();
        Map<ResourceKey<Level>, LongOpenHashSet> afk = new HashMap<>();
        Map<ResourceKey<Level>, LongOpenHashSet> active = new HashMap<>();
        List<ServerPlayer> players = server.getPlayerList().getPlayers();
        for (ServerPlayer p : players) {
            boolean isAfk = data.afk(p.getUUID());
            // Players are sorted into AFK and active sets per dimension, and overlapping squares
            // of the same kind merge into one set.
            LongOpenHashSet set = (isAfk ? afk : active)
                    .computeIfAbsent(p.level().dimension(), k -> new LongOpenHashSet());
            ChunkPos c = p.chunkPosition();
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    set.add(ChunkPos.asLong(c.x + dx, c.z + dz));
                }
            }
        }
        afk.forEach((dimension, onlySet) -> {
            LongOpenHashSet activeSet = active.get(dimension);
            // Removing the active chunks leaves only those that no active player in that dimension
            // reaches.
            if (activeSet != null) onlySet.removeAll(activeSet);
        });
        // Dropping empty sets keeps afkOnly.isEmpty() in tick meaning that no chunk anywhere is
        // AFK-only.
        afk.values().removeIf(LongOpenHashSet::isEmpty);
        // The new map is published with one volatile write once it is complete, so readers see
        // either the whole old map or the whole new one.
        afkOnly = afk;
    }

    /** Clears all state when the server stops. */
    static void stopped() {
        // Resetting both fields makes skip return false until tick and recompute run again.
        afkOnly = Map.of();
        slow = false;
    }
}
