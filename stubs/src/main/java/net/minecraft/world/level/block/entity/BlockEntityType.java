// Stand-in for the game's block entity type.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A kind of block entity, registered under an id. The level makes block entities through the
 * block's {@code EntityBlock.newBlockEntity}, so the type itself only names the kind.
 */
public final class BlockEntityType<T extends BlockEntity> {
    private BlockEntityType() {}

    /** Makes a block entity for a position and state. */
    @FunctionalInterface
    public interface BlockEntitySupplier<T extends BlockEntity> {
        T create(BlockPos pos, BlockState state);
    }

    /** Builds a type from its factory and the blocks that carry it. */
    public static final class Builder<T extends BlockEntity> {
        private Builder() {}

        /** The factory and blocks are those of the blocks' own {@code newBlockEntity}; nothing here reads them again. */
        public static <T extends BlockEntity> Builder<T> of(BlockEntitySupplier<? extends T> factory, Block... validBlocks) {
            return new Builder<>();
        }

        /** The data-fixer type is for upgrading old saves; the mods pass null and nothing here upgrades. */
        public BlockEntityType<T> build(Object dataType) {
            return new BlockEntityType<>();
        }
    }
}
