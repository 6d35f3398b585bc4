// Stand-in for NeoForge's deferred item holder.
package net.neoforged.neoforge.registries;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

/** A deferred holder of an item. */
public class DeferredItem<I extends Item> extends DeferredHolder<Item, I> {
    DeferredItem(ResourceLocation id) {
        super(id);
    }
}
