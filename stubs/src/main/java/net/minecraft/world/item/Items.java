// Stand-in for the game's list of vanilla items.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * The vanilla items the mods and the host use, registered into the item registry when this class
 * loads (DeferredRegister.standinFillAll loads it first). Diamond and paper are plain items to
 * trade, stock and feed through hoppers.
 */
public final class Items {
    public static final Item AIR = register("air", new Item(new Item.Properties()));
    public static final Item RED_BED = register("red_bed", new Item(new Item.Properties().stacksTo(1)));
    public static final Item LIGHT_GRAY_BED = register("light_gray_bed", new Item(new Item.Properties().stacksTo(1)));
    public static final Item DIAMOND = register("diamond", new Item(new Item.Properties()));
    public static final Item PAPER = register("paper", new Item(new Item.Properties()));

    private static Item register(String path, Item item) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.fromNamespaceAndPath("minecraft", path), item);
    }
}
