/*
 * Manages the lobby dimension. It builds the room on demand, moves a player in once their
 * belongings are stashed, and keeps the set of players allowed to travel out. send depends on
 * Stash.save succeeding before any teleport, so a player whose things could not be written stays
 * where they are. The LEAVING set is filled by allowLeave just before a permitted teleport out and
 * checked by CeBackup's travel listener.
 */
package com.lanvizo.cebackup;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/** The small building players stand in while the world is copied. */
final class Lobby {
    static final ResourceKey<Level> KEY = ResourceKey.create(Registries.DIMENSION,
            ResourceLocation.fromNamespaceAndPath(CeBackup.MOD_ID, "lobby"));
    static final int Y = 64;
    /**
     * Holds the UUIDs of players currently allowed past the travel block. Each entry is removed by
     * a task handed to server.execute.
     */
    private static final Set<UUID> LEAVING = new HashSet<>();

    private Lobby() {}

    /**
     * Returns null when the server has no such dimension, and callers check for that.
     */
    static ServerLevel level(MinecraftServer server) {
        return server.getLevel(KEY);
    }

    /** Builds the room once; later calls are no-ops. */
    static void build(ServerLevel level) {
        // The centre floor block serves as the built marker. It becomes a lodestone once built, so
        // any non-air block there means the room exists.
        if (!level.getBlockState(new BlockPos(0, Y - 1, 0)).isAir()) return;
        int half = 7; // 15x15 floor, single room
        for (int x = -half; x <= half; x++) {
            for (int z = -half; z <= half; z++) {
                // The floor spans -7 to 7 on X and Z at Y 63. Outer-ring cells get a gold floor
                // block and three glass blocks above it (Y 64 to 66), leaving a 13x13 interior.
                boolean wall = Math.abs(x) == half || Math.abs(z) == half;
                // UPDATE_ALL updates neighbours and sends the change to clients.
                level.setBlock(new BlockPos(x, Y - 1, z),
                        wall ? Blocks.GOLD_BLOCK.defaultBlockState() : Blocks.POLISHED_ANDESITE.defaultBlockState(),
                        Block.UPDATE_ALL);
                if (wall) {
                    for (int dy = 0; dy < 3; dy++) {
                        level.setBlock(new BlockPos(x, Y + dy, z), Blocks.GLASS.defaultBlockState(), Block.UPDATE_ALL);
                    }
                }
            }
        }
        // Placed last, replacing the centre floor block and marking the room as built.
        level.setBlock(new BlockPos(0, Y - 1, 0), Blocks.LODESTONE.defaultBlockState(), Block.UPDATE_ALL);
    }

    /** Stashes the player's things, builds the room, sends them in. */
    static void send(ServerPlayer player) {
        ServerLevel lobby = level(player.server);
        if (lobby == null) {
            CeBackup.LOG.error("The backup lobby world is missing; {} stays where they are",
                    player.getGameProfile().getName());
            return;
        }
        // A player who rejoins during the backup is already here with their things on disk, so
        // only the game mode is reset.
        if (player.level().dimension() == KEY && Stash.has(player)) {
            player.setGameMode(GameType.ADVENTURE); // already stashed on an earlier join
            return;
        }
        try {
            // Saving first records the player's real position and items before anything about them
            // changes.
            Stash.save(player);
        } catch (Exception e) {
            CeBackup.LOG.error("Couldn't save {}'s things before the backup; leaving them where they are",
                    player.getGameProfile().getName(), e);
            return;
        }
        build(lobby);
        player.stopRiding();
        player.closeContainer();
        // Random offsets of -4 to 4 put X and Z between -3.5 and 4.5, inside the walls, so
        // arrivals don't all land on one spot.
        player.teleportTo(lobby,
                0.5 + player.getRandom().nextInt(9) - 4,
                Y,
                0.5 + player.getRandom().nextInt(9) - 4,
                0.0F, 0.0F);
        // Adventure mode keeps players from breaking or placing blocks in the room.
        player.setGameMode(GameType.ADVENTURE);
        player.fallDistance = 0.0F;
    }

    /** Lets the player past the lobby's travel block until the server's next queued task runs. */
    static void allowLeave(ServerPlayer player) {
        LEAVING.add(player.getUUID());
        player.server.execute(() -> LEAVING.remove(player.getUUID()));
    }

    static boolean leaving(ServerPlayer player) {
        return LEAVING.contains(player.getUUID());
    }
}
