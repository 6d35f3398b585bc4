/*
 * The chunk loader block. Its ACTIVE state is what makes it glow, and it only mirrors the saved
 * entry's active flag: placing the block records an entry through Loaders.placed, stamps the
 * block entity with its owner, and then copies the flag recompute gave the new entry onto the
 * block. Removing it drops the entry through Loaders.removed, which frees its slot and chunks. A
 * right-click shows the owner's loader list to the owner or an operator, and tells anyone else
 * whose loader it is. All of this runs on the server only.
 */
package com.lanvizo.cechunkloaders;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

/** A chunk loader: keeps the chunks around it loaded while its owner has a free slot. */
public class ChunkLoaderBlock extends Block implements EntityBlock {

    /**
     * True while the loader's entry holds a slot and forces its chunks; the light level in
     * ChunkLoaders.LOADER reads it, so only a running loader glows.
     */
    public static final BooleanProperty ACTIVE = BooleanProperty.create("active");

    public ChunkLoaderBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // A loader starts idle; placement or the next refresh switches it on.
        registerDefaultState(defaultBlockState().setValue(ACTIVE, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(ACTIVE);
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ChunkLoaderBlockEntity(pos, state);
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer,
                            ItemStack stack) {
        // Only a player placing it on the server claims the loader; other placers leave it without
        // an owner or entry.
        if (!(level instanceof ServerLevel server) || !(placer instanceof ServerPlayer player)) return;
        if (level.getBlockEntity(pos) instanceof ChunkLoaderBlockEntity be) be.setOwner(player);
        // placed adds the entry at the end of the owner's list and recomputes, so the entry found
        // below already carries its active flag.
        Loaders.placed(server, pos, player.getUUID(), player.getGameProfile().getName());
        LoaderData.Entry entry = Loaders.find(server.getServer(), server.dimension(), pos);
        boolean active = entry != null && entry.active;
        if (state.getValue(ACTIVE) != active) {
            level.setBlock(pos, state.setValue(ACTIVE, active), Block.UPDATE_ALL);
        }
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Refresh flipping ACTIVE replaces the state with the same block; only a real removal
        // drops the entry.
        if (!state.is(newState.getBlock()) && level instanceof ServerLevel server) {
            Loaders.removed(server, pos);
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hit) {
        if (player instanceof ServerPlayer sp && level.getBlockEntity(pos) instanceof ChunkLoaderBlockEntity be) {
            UUID owner = be.owner();
            // The owner, or an operator of level 2, sees the owner's list just like /chunkloaders
            // (of); anyone else only learns whose loader it is.
            if (owner != null && (be.isOwner(sp) || sp.hasPermissions(2))) {
                Net.openFor(sp, owner);
            } else {
                sp.sendSystemMessage(Component.literal(owner == null
                                ? "This chunk loader has no owner."
                                : "This chunk loader belongs to " + be.ownerName() + ".")
                        .withStyle(ChatFormatting.GRAY));
            }
        }
        return InteractionResult.SUCCESS;
    }
}
