// Stand-in for the game's item that places a block.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

/** The item form of a block; it is named after the block. */
public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
    }

    /** The block's translation key, {@code block.<namespace>.<path>}. */
    @Override
    public String getDescriptionId() {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(block);
        return "block." + id.getNamespace() + "." + id.getPath().replace('/', '.');
    }
}
