// Stand-in for the game's block state.
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;

/**
 * One block with one value for each of its properties. There is one object per combination
 * (see {@link StateDefinition}); {@link #setValue} returns the sibling state.
 */
public final class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.values = values;
    }

    public Block getBlock() {
        return block;
    }

    public boolean is(Block other) {
        return block == other;
    }

    public boolean isAir() {
        return block == Blocks.AIR;
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T getValue(Property<T> property) {
        Comparable<?> v = values.get(property);
        if (v == null) throw new IllegalArgumentException("No property " + property.getName() + " on " + this);
        return (T) v;
    }

    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
        if (!values.containsKey(property)) {
            throw new IllegalArgumentException("No property " + property.getName() + " on " + this);
        }
        if (!property.getPossibleValues().contains(value)) {
            throw new IllegalArgumentException(value + " is not a value of " + property.getName());
        }
        Map<Property<?>, Comparable<?>> next = new HashMap<>(values);
        next.put(property, value);
        return block.getStateDefinition().state(next);
    }

    /** The light this state gives off, 0 to 15, from the block's lightLevel function. */
    public int getLightEmission() {
        return block.properties.lightEmission.applyAsInt(this);
    }

    /** A right-click with an item in hand; the host calls this first. */
    public ItemInteractionResult useItemOn(ItemStack stack, Level level, Player player, InteractionHand hand,
                                           BlockHitResult hit) {
        return block.useItemOn(stack, this, level, hit.getBlockPos(), player, hand, hit);
    }

    /** A right-click without an item; the host calls this when useItemOn passes to the default interaction. */
    public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hit) {
        return block.useWithoutItem(this, level, hit.getBlockPos(), player, hit);
    }

    /** The level calls this when this state is replaced by another block's state. */
    public void onRemove(Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        block.onRemove(this, level, pos, newState, movedByPiston);
    }

    /** The text form {@code namespace:path[name=value,...]}, read back by {@link #standinParse}. */
    @Override
    public String toString() {
        StringBuilder s = new StringBuilder(String.valueOf(BuiltInRegistries.BLOCK.getKey(block)));
        if (!values.isEmpty()) {
            s.append('[');
            boolean first = true;
            for (Property<?> p : block.getStateDefinition().getProperties()) {
                if (!first) s.append(',');
                first = false;
                s.append(p.getName()).append('=').append(valueName(p));
            }
            s.append(']');
        }
        return s.toString();
    }

    private <T extends Comparable<T>> String valueName(Property<T> p) {
        return p.getName(getValue(p));
    }

    /**
     * Reads a state from its text form (the id alone gives the default state; listed properties
     * change it). Null when the block or a property or value is unknown.
     */
    @Nullable
    public static BlockState standinParse(String text) {
        int open = text.indexOf('[');
        ResourceLocation id = ResourceLocation.tryParse(open < 0 ? text : text.substring(0, open));
        if (id == null || !BuiltInRegistries.BLOCK.containsKey(id)) return null;
        BlockState state = BuiltInRegistries.BLOCK.get(id).defaultBlockState();
        if (open < 0) return state;
        if (!text.endsWith("]")) return null;
        String inner = text.substring(open + 1, text.length() - 1);
        if (inner.isEmpty()) return state;
        for (String pair : inner.split(",")) {
            int eq = pair.indexOf('=');
            if (eq < 0) return null;
            Property<?> p = state.block.getStateDefinition().getProperty(pair.substring(0, eq).trim());
            if (p == null) return null;
            state = state.with(p, pair.substring(eq + 1).trim());
            if (state == null) return null;
        }
        return state;
    }

    @Nullable
    private <T extends Comparable<T>> BlockState with(Property<T> p, String value) {
        Optional<T> v = p.getValue(value);
        return v.isPresent() ? setValue(p, v.get()) : null;
    }
}
