/*
 * The Bank Terminal block. It holds no state of its own: a right-click on the server hands the
 * player and the block's position to Actions.openBank, which remembers the position for later bank
 * actions and opens the bank screen, or explains the balance in chat to a client without the mod.
 */
package com.lanvizo.cemoney.block;

import com.lanvizo.cemoney.Actions;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/** Where players withdraw and deposit bills and get their credit card. */
public class BankTerminalBlock extends Block {

    public BankTerminalBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hit) {
        // The client side only reports success, so the hand swings and the click reaches the
        // server.
        if (player instanceof ServerPlayer sp) Actions.openBank(sp, pos);
        return InteractionResult.SUCCESS;
    }
}
