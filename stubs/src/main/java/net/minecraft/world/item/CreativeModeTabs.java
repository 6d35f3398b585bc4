// Stand-in for the game's vanilla creative tabs.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * The vanilla tab the mods add to. It is registered under this very key object when the class
 * loads, so BuildCreativeModeTabContentsEvent keys compare equal by identity.
 */
public final class CreativeModeTabs {
    public static final ResourceKey<CreativeModeTab> FUNCTIONAL_BLOCKS = ResourceKey.create(
            Registries.CREATIVE_MODE_TAB, ResourceLocation.fromNamespaceAndPath("minecraft", "functional_blocks"));

    static {
        Registry.register(BuiltInRegistries.CREATIVE_MODE_TAB, FUNCTIONAL_BLOCKS,
                CreativeModeTab.builder().title(Component.literal("Functional Blocks")).build());
    }
}
