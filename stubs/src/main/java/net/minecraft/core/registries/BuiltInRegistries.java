// Stand-in for the game's built-in registries.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

/**
 * The global registries. DeferredRegister fills them for the mods; vanilla entries (Blocks, Items,
 * CreativeModeTabs) register themselves. {@link #REGISTRY} finds a registry by its key's id.
 */
public final class BuiltInRegistries {
    public static final Registry<Registry<?>> REGISTRY = new Registry<>(
            ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("minecraft", "root")), null);

    /** Unknown ids read as minecraft:air. */
    public static final Registry<Block> BLOCK = create(Registries.BLOCK, "air");
    /** Unknown ids read as minecraft:air. */
    public static final Registry<Item> ITEM = create(Registries.ITEM, "air");
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = create(Registries.BLOCK_ENTITY_TYPE, null);
    public static final Registry<MenuType<?>> MENU = create(Registries.MENU, null);
    public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE = create(Registries.DATA_COMPONENT_TYPE, null);
    public static final Registry<EntityType<?>> ENTITY_TYPE = create(Registries.ENTITY_TYPE, null);
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = create(Registries.CREATIVE_MODE_TAB, null);

    private static <T> Registry<T> create(ResourceKey<Registry<T>> key, String defaultPath) {
        Registry<T> registry = new Registry<>(key,
                defaultPath == null ? null : ResourceLocation.fromNamespaceAndPath("minecraft", defaultPath));
        Registry.register(REGISTRY, key.location(), registry);
        return registry;
    }
}
