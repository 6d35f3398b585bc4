/*
 * Stores the UUID and profile name of the player who placed a chunk loader, and keeps both in the
 * block's NBT so they survive chunk unloads and restarts. setOwner fills them and marks the entity
 * changed, and isOwner compares a player against the stored UUID.
 */
package com.lanvizo.cechunkloaders;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** Remembers who placed the loader. */
public class ChunkLoaderBlockEntity extends BlockEntity {

    /**
     * Null until setOwner runs or a saved Owner UUID is loaded, so isOwner returns false for
     * everyone until then.
     */
    private UUID owner;
    private String ownerName = "";

    public ChunkLoaderBlockEntity(BlockPos pos, BlockState state) {
        super(ChunkLoaders.LOADER_BE.get(), pos, state);
    }

    void setOwner(ServerPlayer p) {
        this.owner = p.getUUID();
        this.ownerName = p.getGameProfile().getName();
        // Marks the entity dirty so the new owner is written on the next chunk save.
        setChanged();
    }

    public UUID owner() {
        return owner;
    }

    public String ownerName() {
        return ownerName;
    }

    public boolean isOwner(ServerPlayer p) {
        return owner != null && owner.equals(p.getUUID());
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider reg) {
        super.saveAdditional(tag, reg);
        if (owner != null) {
            tag.putUUID("Owner", owner);
        }
        tag.putString("OwnerName", ownerName);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider reg) {
        super.loadAdditional(tag, reg);
        // A tag without Owner resets the field to null instead of keeping an earlier value, and a
        // missing OwnerName reads back as an empty string.
        owner = tag.hasUUID("Owner") ? tag.getUUID("Owner") : null;
        ownerName = tag.getString("OwnerName");
    }
}
