/*
 * The Card Vendor block, whose shop lives in a CardVendorBlockEntity. Placing it makes the placer
 * the owner. A right-click with a credit card in hand runs a trade; any other right-click opens the
 * settings menu for a player who may edit the vendor and shows the offer to everyone else. When the
 * block goes, all 28 slots of its inventory, sample included, drop as items. Trades and menus run
 * on the server only.
 */
package com.lanvizo.cemoney.block;

import com.lanvizo.cemoney.Reg;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/** A player shop on a block; customers pay with their credit card. */
public class CardVendorBlock extends Block implements EntityBlock {

    public CardVendorBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new CardVendorBlockEntity(pos, state);
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer,
                            ItemStack stack) {
        // A vendor placed by anything other than a player stays unclaimed until someone opens its
        // settings.
        if (!level.isClientSide && placer instanceof Player player
                && level.getBlockEntity(pos) instanceof CardVendorBlockEntity be) {
            be.setOwner(player);
        }
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hit) {
        // Anything but a credit card falls through to useWithoutItem, so holding an item still
        // opens the settings or the info.
        if (!stack.is(Reg.CREDIT_CARD.get())) return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        if (player instanceof ServerPlayer sp && level.getBlockEntity(pos) instanceof CardVendorBlockEntity be) {
            be.trade(sp, stack);
        }
        return ItemInteractionResult.SUCCESS;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hit) {
        if (player instanceof ServerPlayer sp && level.getBlockEntity(pos) instanceof CardVendorBlockEntity be) {
            if (be.canEdit(sp)) be.openSettings(sp);
            else be.showInfo(sp);
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // The items drop before super removes the block entity; a state change that keeps the
        // block keeps the shop.
        if (!state.is(newState.getBlock()) && !level.isClientSide
                && level.getBlockEntity(pos) instanceof CardVendorBlockEntity be) {
            Containers.dropContents(level, pos, be.inventory());
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }
}
