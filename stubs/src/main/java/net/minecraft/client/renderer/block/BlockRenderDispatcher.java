// Stand-in for the game's block renderer.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Locale;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/** Records a block drawn on its own, with the box the unit cube becomes under the pose. */
public class BlockRenderDispatcher {
    public void renderSingleBlock(BlockState state, PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
        Matrix4f m = pose.last().pose();
        Vector3f min = new Vector3f(Float.MAX_VALUE), max = new Vector3f(-Float.MAX_VALUE);
        for (int i = 0; i < 8; i++) {
            Vector3f c = m.transformPosition(i & 1, (i >> 1) & 1, (i >> 2) & 1, new Vector3f());
            min.min(c);
            max.max(c);
        }
        buffers.standinDraw(String.format(Locale.ROOT, "block %s from (%.2f, %.2f, %.2f) to (%.2f, %.2f, %.2f)",
                BuiltInRegistries.BLOCK.getKey(state.getBlock()), min.x, min.y, min.z, max.x, max.y, max.z));
    }
}
