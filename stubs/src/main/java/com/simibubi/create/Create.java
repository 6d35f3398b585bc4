// Stand-in for the Create mod (its entry class and the few entries the mods here touch).
package com.simibubi.create;

import com.simibubi.create.content.logistics.stockTicker.StockTickerBlock;
import com.simibubi.create.content.logistics.stockTicker.StockTickerBlockEntity;
import com.simibubi.create.content.logistics.stockTicker.StockTickerInteractionHandler;
import com.simibubi.create.content.logistics.tableCloth.ShoppingListItem;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * The stand-in Create mod: the stock ticker (block and block entity), the shopping list
 * item with the data component that holds its list, and the checkout of shopping lists.
 */
@Mod("create")
public final class Create {
    static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("create");
    static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("create");
    static final DeferredRegister<BlockEntityType<?>> BES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "create");
    static final DeferredRegister.DataComponents COMPONENTS =
            DeferredRegister.createDataComponents(Registries.DATA_COMPONENT_TYPE, "create");

    public static final DeferredBlock<StockTickerBlock> STOCK_TICKER = BLOCKS.register("stock_ticker",
            () -> new StockTickerBlock(BlockBehaviour.Properties.of()));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<StockTickerBlockEntity>> STOCK_TICKER_BE =
            BES.register("stock_ticker", () -> BlockEntityType.Builder
                    .of(StockTickerBlockEntity::new, STOCK_TICKER.get()).build(null));

    public static final DeferredItem<ShoppingListItem> SHOPPING_LIST = ITEMS.register("shopping_list",
            () -> new ShoppingListItem(new Item.Properties().stacksTo(1)));

    /** The list a shopping list item carries. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<ShoppingListItem.ShoppingList>> SHOPPING_LIST_DATA =
            COMPONENTS.registerComponentType("shopping_list",
                    b -> b.persistent(ShoppingListItem.ShoppingList.CODEC));

    public Create(IEventBus bus) {
        BLOCKS.register(bus);
        ITEMS.register(bus);
        BES.register(bus);
        COMPONENTS.register(bus);
        StockTickerInteractionHandler.register();
    }
}
