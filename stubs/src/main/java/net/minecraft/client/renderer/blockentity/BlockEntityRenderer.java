// Stand-in for the game's block entity renderer interface.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.block.entity.BlockEntity;

/** Draws one kind of block entity; the pose starts at the block's corner. */
public interface BlockEntityRenderer<T extends BlockEntity> {
    void render(T blockEntity, float partialTick, PoseStack pose, MultiBufferSource buffers, int light, int overlay);

    /** Whether to draw it even when its block is off screen. */
    default boolean shouldRenderOffScreen(T blockEntity) {
        return false;
    }
}
