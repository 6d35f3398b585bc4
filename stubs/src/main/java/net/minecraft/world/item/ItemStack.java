// Stand-in for the game's item stack.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ItemLike;

/**
 * A count of one item with its data components. A stack of air or of count 0 or less is empty; a
 * zero-count stack keeps its item, so growing it again gives back a real stack.
 */
public final class ItemStack {
    /** The empty stack; mutating it has no effect that shows. */
    public static final ItemStack EMPTY = new ItemStack(null, 0, new LinkedHashMap<>());

    @Nullable
    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this(item.asItem(), count, new LinkedHashMap<>());
    }

    private ItemStack(@Nullable Item item, int count, Map<DataComponentType<?>, Object> components) {
        this.item = item;
        this.count = count;
        this.components = components;
    }

    public boolean isEmpty() {
        return item == null || item == Items.AIR || count <= 0;
    }

    /** The item, or air for an empty stack. */
    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public boolean is(Item other) { return getItem() == other; }

    public int getCount() { return isEmpty() ? 0 : count; }

    public void setCount(int count) {
        if (this != EMPTY) this.count = count;
    }

    public void grow(int n) { setCount(count + n); }

    public void shrink(int n) { grow(-n); }

    public int getMaxStackSize() { return getItem().getDefaultMaxStackSize(); }

    /** Takes up to n off this stack and returns them as a new stack. */
    public ItemStack split(int n) {
        int k = Math.min(n, getCount());
        ItemStack out = copyWithCount(k);
        shrink(k);
        return out;
    }

    public ItemStack copy() {
        return isEmpty() ? EMPTY : new ItemStack(item, count, new LinkedHashMap<>(components));
    }

    /** A copy with another count (which may be 0); an empty stack copies as empty. */
    public ItemStack copyWithCount(int n) {
        if (isEmpty()) return EMPTY;
        ItemStack out = copy();
        out.setCount(n);
        return out;
    }

    /** The value of a data component, or null when the stack has none. */
    @SuppressWarnings("unchecked")
    @Nullable
    public <T> T get(DataComponentType<? extends T> type) {
        return (T) components.get(type);
    }

    /** Sets (or with null, removes) a data component; returns the old value. */
    @SuppressWarnings("unchecked")
    @Nullable
    public <T> T set(DataComponentType<? super T> type, @Nullable T value) {
        if (this == EMPTY) return null;
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    /** The name shown for the stack: the item's translated name. */
    public Component getHoverName() {
        return Component.translatable(getItem().getDescriptionId());
    }

    /** The tooltip: the name, then the item's own lines. */
    public List<Component> getTooltipLines(Item.TooltipContext context, @Nullable Player player, TooltipFlag flag) {
        List<Component> lines = new ArrayList<>();
        lines.add(getHoverName());
        getItem().appendHoverText(this, context, lines, flag);
        return lines;
    }

    /** Same item and equal data components (counts ignored). */
    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        if (a.getItem() != b.getItem()) return false;
        return a.isEmpty() && b.isEmpty() || a.components.equals(b.components);
    }

    /** Saves a non-empty stack as {id, count, components}; persistent components go through their codec. */
    public Tag save(HolderLookup.Provider registries) {
        if (isEmpty()) throw new IllegalStateException("Cannot save an empty item stack");
        CompoundTag tag = new CompoundTag();
        tag.putString("id", BuiltInRegistries.ITEM.getKey(item).toString());
        tag.putInt("count", count);
        CompoundTag saved = new CompoundTag();
        for (Map.Entry<DataComponentType<?>, Object> e : components.entrySet()) {
            if (e.getKey().codec() != null) {
                saved.put(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(e.getKey()).toString(),
                        encode(e.getKey(), e.getValue()));
            }
        }
        if (!saved.isEmpty()) tag.put("components", saved);
        return tag;
    }

    @SuppressWarnings("unchecked")
    private static <T> Tag encode(DataComponentType<T> type, Object value) {
        return type.codec().encodeStart(NbtOps.INSTANCE, (T) value).getOrThrow();
    }

    /** Reads a stack written by {@link #save}; an empty tag or an unknown item gives the empty stack. */
    public static ItemStack parseOptional(HolderLookup.Provider registries, CompoundTag tag) {
        if (tag.isEmpty()) return EMPTY;
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(tag.getString("id")));
        ItemStack stack = new ItemStack(item, tag.contains("count") ? tag.getInt("count") : 1, new LinkedHashMap<>());
        if (stack.isEmpty()) return EMPTY;
        CompoundTag saved = tag.getCompound("components");
        for (String key : saved.getAllKeys()) {
            DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.get(ResourceLocation.parse(key));
            // Components of a type that no longer exists are dropped, as the game does.
            if (type != null && type.codec() != null) {
                stack.components.put(type, type.codec().parse(NbtOps.INSTANCE, saved.get(key)).getOrThrow());
            }
        }
        return stack;
    }
}
