// Stand-in for the game's item renderer.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Records an item drawn in the world, with where it is. */
public class ItemRenderer {
    public void renderStatic(ItemStack stack, ItemDisplayContext context, int light, int overlay, PoseStack pose,
                             MultiBufferSource buffers, Level level, int seed) {
        buffers.standinDraw("item " + stack.getCount() + " " + BuiltInRegistries.ITEM.getKey(stack.getItem()),
                pose.last().pose(), 0, 0, 0);
    }
}
