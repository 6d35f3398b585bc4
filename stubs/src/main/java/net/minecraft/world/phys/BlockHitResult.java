// Stand-in for Minecraft's BlockHitResult (a click on a block face).
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

/**
 * A click on a block. The point hit, the face and whether the click started inside the block
 * are part of the real result; nothing here reads them, so only the block is kept.
 */
public class BlockHitResult {
    private final BlockPos blockPos;

    public BlockHitResult(Vec3 location, Direction direction, BlockPos blockPos, boolean inside) {
        this.blockPos = blockPos;
    }

    public BlockPos getBlockPos() {
        return blockPos;
    }
}
