// Stand-in for Create's stock ticker block entity.
package com.simibubi.create.content.logistics.stockTicker;

import com.simibubi.create.Create;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** Marks a stock ticker in the world; the shops here only test for its presence. */
public class StockTickerBlockEntity extends BlockEntity {
    public StockTickerBlockEntity(BlockPos pos, BlockState state) {
        super(Create.STOCK_TICKER_BE.get(), pos, state);
    }
}
