// Stand-in for the game's block entity.
package net.minecraft.world.level.block.entity;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Data that lives with one block in a level. The level makes it through the block's
 * {@code EntityBlock.newBlockEntity}, gives it the level, keeps its state current, and saves and
 * loads it with {@link #saveWithoutMetadata} / {@link #loadWithComponents}.
 */
public abstract class BlockEntity {
    private final BlockEntityType<?> type;
    @Nullable
    protected Level level;
    protected final BlockPos worldPosition;
    private BlockState blockState;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.worldPosition = pos.immutable();
        this.blockState = state;
    }

    public BlockEntityType<?> getType() {
        return type;
    }

    @Nullable
    public Level getLevel() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public BlockPos getBlockPos() {
        return worldPosition;
    }

    public BlockState getBlockState() {
        return blockState;
    }

    /** The level calls this when the block at this position changes to another state of the same block. */
    public void setBlockState(BlockState state) {
        this.blockState = state;
    }

    /**
     * Marks the data changed. The stand-in level keeps no per-chunk save flags (it writes what it
     * holds when it saves), so there is nothing to mark.
     */
    public void setChanged() {
    }

    /** The level calls this when it drops the block entity; nothing here keeps hold of one after that. */
    public void setRemoved() {
    }

    /** Writes this block entity's own data. */
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
    }

    /** Reads this block entity's own data. */
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
    }

    /** The saved form, without id or position (the level keeps those itself). */
    public final CompoundTag saveWithoutMetadata(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        saveAdditional(tag, registries);
        return tag;
    }

    /** Reads a saved form back. */
    public final void loadWithComponents(CompoundTag tag, HolderLookup.Provider registries) {
        loadAdditional(tag, registries);
    }

    /** The data a client gets with the chunk; empty by default. */
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        return new CompoundTag();
    }

    /** The packet sent to clients on a block update; null (none) by default. */
    @Nullable
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return null;
    }

    /** The client side of {@link #getUpdateTag}. */
    public void handleUpdateTag(CompoundTag tag, HolderLookup.Provider registries) {
        loadWithComponents(tag, registries);
    }

    /** The client side of {@link #getUpdatePacket}. */
    public void onDataPacket(Connection connection, ClientboundBlockEntityDataPacket packet,
                             HolderLookup.Provider registries) {
        CompoundTag tag = packet.getTag();
        if (!tag.isEmpty()) loadWithComponents(tag, registries);
    }
}
