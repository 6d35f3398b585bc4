// Stand-in for Create's shopping list item.
package com.simibubi.create.content.logistics.tableCloth;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.simibubi.create.Create;
import com.simibubi.create.content.logistics.packager.InventorySummary;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * A shopping list: an order taken at a stock ticker. In this stand-in a list only says what it
 * asks in payment (COUNT of one item); it is kept on the stack in {@link Create#SHOPPING_LIST_DATA}.
 */
public class ShoppingListItem extends Item {
    public ShoppingListItem(Properties properties) {
        super(properties);
    }

    /** The list on the stack, or null when the stack carries none. */
    @Nullable
    public static ShoppingList getList(ItemStack stack) {
        return stack.get(Create.SHOPPING_LIST_DATA.get());
    }

    /** Host: a shopping list that asks {@code count} of {@code payment} as payment. */
    public static ItemStack standinList(Item payment, int count) {
        ItemStack s = new ItemStack(Create.SHOPPING_LIST.get());
        s.set(Create.SHOPPING_LIST_DATA.get(),
                new ShoppingList(BuiltInRegistries.ITEM.getKey(payment).toString(), count));
        return s;
    }

    /** What a list asks in payment: {@code count} of the item with id {@code item}. */
    public record ShoppingList(String item, int count) {
        public static final Codec<ShoppingList> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.STRING.fieldOf("item").forGetter(ShoppingList::item),
                Codec.INT.fieldOf("count").forGetter(ShoppingList::count)
        ).apply(i, ShoppingList::new));

        /**
         * The order worked out at the ticker at {@code tickerPos}: first what is bought (nothing in
         * this stand-in), second what is paid.
         */
        public Pair<InventorySummary, InventorySummary> bakeEntries(Level level, BlockPos tickerPos) {
            InventorySummary payment = new InventorySummary();
            payment.add(payment());
            return Pair.of(new InventorySummary(), payment);
        }

        /** The price as one stack. */
        public ItemStack payment() {
            return new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(item)), count);
        }
    }
}
