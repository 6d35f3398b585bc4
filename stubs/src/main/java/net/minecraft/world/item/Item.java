// Stand-in for the game's item.
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ItemLike;

/** One kind of item; its id comes from the item registry. */
public class Item implements ItemLike {
    private final int maxStackSize;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
    }

    @Override
    public Item asItem() { return this; }

    /** How many fit in one stack. */
    public int getDefaultMaxStackSize() { return maxStackSize; }

    /** The translation key, {@code item.<namespace>.<path>}. */
    public String getDescriptionId() {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(this);
        return "item." + id.getNamespace() + "." + id.getPath().replace('/', '.');
    }

    /** Adds the item's own tooltip lines below its name; none by default. */
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
    }

    /** What a tooltip is built in; the stand-in needs nothing from it. */
    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() {};
    }

    /** Settings an item is made with. */
    public static class Properties {
        private int maxStackSize = 64;

        public Properties stacksTo(int max) {
            this.maxStackSize = max;
            return this;
        }

        /** Accepted; rarity only colours names in the game. */
        public Properties rarity(Rarity rarity) {
            return this;
        }
    }
}
