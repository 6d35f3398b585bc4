// Stand-in for NeoForge's deferred register.
package net.neoforged.neoforge.registries;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.IEventBus;

/**
 * Collects a mod's entries for one registry. {@link #register(IEventBus)} hands the register to the
 * stand-in, and the host's one call to {@link #standinFillAll()} creates every entry, puts it into
 * its BuiltInRegistries registry and fills its holder.
 */
public class DeferredRegister<T> {
    /** The order registries are filled in, as the game fires its registration. */
    private static final List<ResourceKey<?>> ORDER = List.of(Registries.BLOCK, Registries.ITEM,
            Registries.BLOCK_ENTITY_TYPE, Registries.MENU, Registries.DATA_COMPONENT_TYPE,
            Registries.ENTITY_TYPE, Registries.CREATIVE_MODE_TAB);
    private static final List<DeferredRegister<?>> ATTACHED = new ArrayList<>();

    private final ResourceKey<? extends Registry<T>> registryKey;
    private final String namespace;
    private final List<Entry<T, ?>> entries = new ArrayList<>();
    private boolean filled;

    private record Entry<T, I extends T>(DeferredHolder<T, I> holder, Supplier<? extends I> supplier) {}

    protected DeferredRegister(ResourceKey<? extends Registry<T>> registryKey, String namespace) {
        this.registryKey = registryKey;
        this.namespace = namespace;
    }

    public static <T> DeferredRegister<T> create(ResourceKey<? extends Registry<T>> registryKey, String namespace) {
        return new DeferredRegister<>(registryKey, namespace);
    }

    public static Blocks createBlocks(String namespace) { return new Blocks(namespace); }

    public static Items createItems(String namespace) { return new Items(namespace); }

    public static DataComponents createDataComponents(
            ResourceKey<? extends Registry<DataComponentType<?>>> registryKey, String namespace) {
        return new DataComponents(registryKey, namespace);
    }

    /** Declares an entry; the supplier runs when registration fills the registry. */
    public <I extends T> DeferredHolder<T, I> register(String name, Supplier<? extends I> supplier) {
        return add(new DeferredHolder<>(id(name)), supplier);
    }

    protected ResourceLocation id(String name) {
        return ResourceLocation.fromNamespaceAndPath(namespace, name);
    }

    protected <I extends T, H extends DeferredHolder<T, I>> H add(H holder, Supplier<? extends I> supplier) {
        if (filled) throw new IllegalStateException("Cannot add " + holder.getId() + " after registration");
        entries.add(new Entry<>(holder, supplier));
        return holder;
    }

    /** Attaches the register to the mod's bus: its entries are created when registration runs. */
    public void register(IEventBus bus) {
        if (!ATTACHED.contains(this)) ATTACHED.add(this);
    }

    /**
     * Host glue: fills every attached register, registry by registry in the game's order (blocks,
     * items, block entity types, menus, data components, entity types, creative tabs, then any
     * other), loading the vanilla entries first. Registers already filled are skipped.
     */
    public static void standinFillAll() {
        // Loading these classes registers the vanilla blocks, items, entity types and tabs.
        Objects.requireNonNull(net.minecraft.world.level.block.Blocks.AIR);
        Objects.requireNonNull(net.minecraft.world.item.Items.AIR);
        Objects.requireNonNull(net.minecraft.world.entity.EntityType.PLAYER);
        Objects.requireNonNull(CreativeModeTabs.FUNCTIONAL_BLOCKS);
        for (ResourceKey<?> key : ORDER) {
            for (DeferredRegister<?> r : ATTACHED) {
                if (r.registryKey.location().equals(key.location())) r.fill();
            }
        }
        for (DeferredRegister<?> r : ATTACHED) r.fill();
    }

    @SuppressWarnings("unchecked")
    private void fill() {
        if (filled) return;
        filled = true;
        Registry<T> registry = (Registry<T>) BuiltInRegistries.REGISTRY.get(registryKey.location());
        if (registry == null) throw new IllegalStateException("No registry " + registryKey.location());
        for (Entry<T, ?> e : entries) fillOne(registry, e);
    }

    private <I extends T> void fillOne(Registry<T> registry, Entry<T, I> e) {
        I value = e.supplier().get();
        Registry.register(registry, e.holder().getId(), value);
        e.holder().bind(value);
    }

    /** The register of blocks, whose holders are DeferredBlocks. */
    public static class Blocks extends DeferredRegister<Block> {
        protected Blocks(String namespace) {
            super(Registries.BLOCK, namespace);
        }

        @Override
        public <B extends Block> DeferredBlock<B> register(String name, Supplier<? extends B> supplier) {
            return add(new DeferredBlock<>(id(name)), supplier);
        }
    }

    /** The register of items, whose holders are DeferredItems. */
    public static class Items extends DeferredRegister<Item> {
        protected Items(String namespace) {
            super(Registries.ITEM, namespace);
        }

        @Override
        public <I extends Item> DeferredItem<I> register(String name, Supplier<? extends I> supplier) {
            return add(new DeferredItem<>(id(name)), supplier);
        }

        /** A plain block item named after the block. */
        public DeferredItem<BlockItem> registerSimpleBlockItem(DeferredHolder<Block, ?> block) {
            return registerSimpleBlockItem(block, new Item.Properties());
        }

        /** A block item with the given properties, named after the block. */
        public DeferredItem<BlockItem> registerSimpleBlockItem(DeferredHolder<Block, ?> block, Item.Properties properties) {
            return register(block.getId().getPath(), () -> new BlockItem(block.get(), properties));
        }
    }

    /** The register of data component types. */
    public static class DataComponents extends DeferredRegister<DataComponentType<?>> {
        protected DataComponents(ResourceKey<? extends Registry<DataComponentType<?>>> registryKey, String namespace) {
            super(registryKey, namespace);
        }

        /** A component type made by the given builder settings. */
        public <D> DeferredHolder<DataComponentType<?>, DataComponentType<D>> registerComponentType(
                String name, UnaryOperator<DataComponentType.Builder<D>> builder) {
            return register(name, () -> builder.apply(DataComponentType.builder()).build());
        }
    }
}
