// Stand-in for Create's stock ticker block.
package com.simibubi.create.content.logistics.stockTicker;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** The stock ticker: a plain block that carries a {@link StockTickerBlockEntity}. */
public class StockTickerBlock extends Block implements EntityBlock {
    public StockTickerBlock(Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new StockTickerBlockEntity(pos, state);
    }
}
