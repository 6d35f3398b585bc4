/*
 * Keeps each player's position, game mode and inventory in a compressed NBT file named by UUID
 * under the configured folder, and puts them back later. save writes the file before emptying the
 * inventory. restore reloads the file, teleports the player back, and deletes the file only after
 * everything else succeeded. The file's presence is the sole record that a player is stashed,
 * which CeBackup and Lobby test through has.
 */
package com.lanvizo.cebackup;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.neoforged.fml.loading.FMLPaths;

/** Where a player's things wait while their world is copied. */
final class Stash {
    private Stash() {}

    static Path dir() {
        // The path is relative to the game directory, so a FOLDER of "backups" gives
        // <gamedir>/backups/stash.
        return FMLPaths.GAMEDIR.get().resolve(BackupConfig.get(BackupConfig.FOLDER)).resolve("stash");
    }

    static Path file(ServerPlayer player) {
        return dir().resolve(player.getUUID() + ".dat");
    }

    static boolean has(ServerPlayer player) {
        return Files.isRegularFile(file(player));
    }

    /** Writes the player's place and inventory to disk, then empties them. */
    static void save(ServerPlayer player) throws Exception {
        // Returns before touching the inventory, so a second call neither overwrites the first
        // stash nor clears anything.
        if (has(player)) return; // already stashed; keep the original

        CompoundTag tag = new CompoundTag();
        // Stores the dimension's id as text so restore can look the level up again.
        tag.putString("world", player.level().dimension().location().toString());
        tag.putDouble("x", player.getX());
        tag.putDouble("y", player.getY());
        tag.putDouble("z", player.getZ());
        tag.putFloat("yaw", player.getYRot());
        tag.putFloat("pitch", player.getXRot());
        tag.putInt("gamemode", player.gameMode.getGameModeForPlayer().getId());
        tag.put("inventory", player.getInventory().save(new ListTag()));
        tag.putInt("selected", player.getInventory().selected);

        Files.createDirectories(dir());
        // Writing a temporary file and then moving it into place atomically means has never sees a
        // half-written .dat. Any failure throws before the inventory is cleared.
        Path tmp = dir().resolve(player.getUUID() + ".tmp");
        NbtIo.writeCompressed(tag, tmp);
        Files.move(tmp, file(player), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);

        // The inventory is emptied only once the file is in place. broadcastChanges pushes the
        // empty slots to the client.
        player.getInventory().clearContent();
        player.containerMenu.broadcastChanges();
    }

    /** Puts a stashed player back where they were. Deletes the file on success. */
    static boolean restore(ServerPlayer player) {
        if (!has(player)) return false;
        try {
            CompoundTag tag = NbtIo.readCompressed(file(player), NbtAccounter.unlimitedHeap());
            player.closeContainer();
            // Items picked up since the stash are discarded before the stashed inventory loads, so
            // nothing doubles up.
            player.getInventory().clearContent();
            player.getInventory().load(tag.getList("inventory", Tag.TAG_COMPOUND));
            player.getInventory().selected = tag.getInt("selected");
            player.setGameMode(GameType.byId(tag.getInt("gamemode")));

            ServerLevel level = player.server.getLevel(ResourceKey.create(Registries.DIMENSION,
                    ResourceLocation.parse(tag.getString("world"))));
            // Falls back to the overworld, at the saved coordinates, if the saved dimension no
            // longer exists or was the lobby itself.
            if (level == null || level.dimension() == Lobby.KEY) {
                level = player.server.overworld();
            }
            // Marks the player so the lobby's travel block doesn't cancel this teleport.
            Lobby.allowLeave(player);
            player.teleportTo(level, tag.getDouble("x"), tag.getDouble("y"), tag.getDouble("z"),
                    tag.getFloat("yaw"), tag.getFloat("pitch"));
            player.containerMenu.broadcastChanges();
            // The file is deleted last, so any exception before this keeps it and the next join
            // can try again.
            Files.delete(file(player));
            return true;
        } catch (Exception e) {
            CeBackup.LOG.error("Couldn't give {} their things back from {}; the file is kept",
                    player.getGameProfile().getName(), file(player), e);
            return false;
        }
    }
}
