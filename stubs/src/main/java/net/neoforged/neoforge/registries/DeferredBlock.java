// Stand-in for NeoForge's deferred block holder.
package net.neoforged.neoforge.registries;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

/** A deferred holder of a block. */
public class DeferredBlock<B extends Block> extends DeferredHolder<Block, B> {
    DeferredBlock(ResourceLocation id) {
        super(id);
    }
}
