// Stand-in for NeoForge's block capability.
package net.neoforged.neoforge.capabilities;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

/**
 * Something blocks can offer machines (such as an item handler), asked for with a context C (the
 * side). Providers are registered per block entity type through RegisterCapabilitiesEvent.
 */
public final class BlockCapability<T, C> {
    private final Map<BlockEntityType<?>, ICapabilityProvider<BlockEntity, C, T>> providers = new HashMap<>();

    BlockCapability() {
    }

    @SuppressWarnings("unchecked")
    <BE extends BlockEntity> void register(BlockEntityType<BE> type, ICapabilityProvider<? super BE, C, T> provider) {
        providers.put(type, (ICapabilityProvider<BlockEntity, C, T>) provider);
    }

    /**
     * Host glue: the capability of the block entity at pos, or null when there is none or its type
     * registered no provider.
     */
    @Nullable
    public T standinGet(Level level, BlockPos pos, @Nullable C context) {
        BlockEntity be = level.getBlockEntity(pos);
        if (be == null) return null;
        ICapabilityProvider<BlockEntity, C, T> provider = providers.get(be.getType());
        return provider == null ? null : provider.getCapability(be, context);
    }
}
