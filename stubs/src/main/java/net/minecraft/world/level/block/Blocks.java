// Stand-in for the game's vanilla blocks.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * The vanilla blocks the mods and the host use, each registered into
 * {@link BuiltInRegistries#BLOCK} under {@code minecraft:<name>} when this class loads.
 */
public final class Blocks {
    /** What an unset position of a level holds. */
    public static final Block AIR = register("air");
    public static final Block GLASS = register("glass");
    public static final Block LODESTONE = register("lodestone");
    public static final Block GOLD_BLOCK = register("gold_block");
    public static final Block IRON_BLOCK = register("iron_block");
    public static final Block WAXED_COPPER_BLOCK = register("waxed_copper_block");
    public static final Block POLISHED_ANDESITE = register("polished_andesite");
    public static final Block SMOOTH_STONE = register("smooth_stone");

    private static Block register(String name) {
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(name),
                new Block(BlockBehaviour.Properties.of()));
    }
}
