// Stand-in for NeoForge's BuildCreativeModeTabContentsEvent.
package net.neoforged.neoforge.event;

import java.util.function.Consumer;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.neoforged.bus.api.Event;

/** Posted on each mod bus while a creative tab is filled; listeners add items to the tab. */
public class BuildCreativeModeTabContentsEvent extends Event {
    private final ResourceKey<CreativeModeTab> tabKey;
    private final Consumer<ItemStack> output;

    /** {@code output} receives every stack a listener adds to the tab. */
    public BuildCreativeModeTabContentsEvent(ResourceKey<CreativeModeTab> tabKey, Consumer<ItemStack> output) {
        this.tabKey = tabKey;
        this.output = output;
    }

    /** The key of the tab being filled. */
    public ResourceKey<CreativeModeTab> getTabKey() { return tabKey; }

    /** Adds one of the item to the tab. */
    public void accept(ItemLike item) { output.accept(new ItemStack(item)); }
}
