/*
 * The Shop Card Reader block. It does nothing by itself: standing next to a Create stock ticker is
 * what counts, because ShopPayments.readerNextTo looks for it around the ticker before paying a
 * shopping list's bills from the shopper's bank account. A right-click only tells the player
 * whether a stock ticker stands next to this reader.
 */
package com.lanvizo.cemoney.block;

import com.lanvizo.cemoney.ShopPayments;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/** Placed beside a stock ticker, it lets shoppers pay that shop from their bank account. */
public class ShopCardReaderBlock extends Block {

    public ShopCardReaderBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hit) {
        if (level.isClientSide) return InteractionResult.SUCCESS;
        // tickerNextTo is null when no ticker is adjacent and also when Create isn't installed.
        BlockPos ticker = ShopPayments.tickerNextTo(level, pos);
        if (ticker != null) {
            player.sendSystemMessage(Component.literal("This card reader serves the stock ticker at "
                            + ticker.getX() + " " + ticker.getY() + " " + ticker.getZ()
                            + ": bills a shopping list asks for there are paid from the shopper's bank account.")
                    .withStyle(ChatFormatting.GREEN));
        } else {
            player.sendSystemMessage(Component.literal(
                            "No stock ticker next to this card reader. Place it beside a Create stock ticker.")
                    .withStyle(ChatFormatting.GRAY));
        }
        return InteractionResult.SUCCESS;
    }
}
