// Stand-in for the game's block entity data packet.
package net.minecraft.network.protocol.game;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * A block entity's update data for clients. The stand-in's client shares the server's block
 * entities, so nothing is printed for it.
 */
public class ClientboundBlockEntityDataPacket implements Packet<ClientGamePacketListener> {
    private final CompoundTag tag;

    private ClientboundBlockEntityDataPacket(CompoundTag tag) {
        this.tag = tag;
    }

    /** The packet with the block entity's update tag. */
    public static ClientboundBlockEntityDataPacket create(BlockEntity blockEntity) {
        return new ClientboundBlockEntityDataPacket(blockEntity.getUpdateTag(blockEntity.getLevel().registryAccess()));
    }

    public CompoundTag getTag() {
        return tag;
    }

    @Override
    public String standinLine(String player) {
        return null;
    }
}
