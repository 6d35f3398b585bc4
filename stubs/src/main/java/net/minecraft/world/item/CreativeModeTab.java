// Stand-in for the game's creative inventory tab.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

/** A creative tab: a title and the items its generator lists. */
public final class CreativeModeTab {
    private final Component title;
    private final DisplayItemsGenerator generator;

    private CreativeModeTab(Component title, DisplayItemsGenerator generator) {
        this.title = title;
        this.generator = generator;
    }

    public static Builder builder() { return new Builder(); }

    public Component getDisplayName() { return title; }

    /**
     * The stacks the tab's own generator lists, in order. The host adds what listeners of
     * BuildCreativeModeTabContentsEvent accept (key: BuiltInRegistries.CREATIVE_MODE_TAB.getResourceKey).
     */
    public List<ItemStack> standinDisplayItems() {
        List<ItemStack> out = new ArrayList<>();
        generator.accept(new ItemDisplayParameters(), item -> out.add(new ItemStack(item)));
        return out;
    }

    /** What a tab's generator is given; the stand-in has no feature flags or permissions to pass. */
    public static final class ItemDisplayParameters {
        private ItemDisplayParameters() {}
    }

    /** Where a generator puts the tab's items. */
    @FunctionalInterface
    public interface Output {
        void accept(ItemLike item);
    }

    /** Lists a tab's items. */
    @FunctionalInterface
    public interface DisplayItemsGenerator {
        void accept(ItemDisplayParameters parameters, Output output);
    }

    /** Builds a tab. */
    public static final class Builder {
        private Component title = Component.literal("");
        private DisplayItemsGenerator generator = (parameters, output) -> {};

        public Builder title(Component title) {
            this.title = title;
            return this;
        }

        /** Accepted; nothing here draws the tab's icon. */
        public Builder icon(Supplier<ItemStack> icon) {
            return this;
        }

        public Builder displayItems(DisplayItemsGenerator generator) {
            this.generator = generator;
            return this;
        }

        public CreativeModeTab build() { return new CreativeModeTab(title, generator); }
    }
}
