// Stand-in for the game's block entity renderer factory.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.world.level.block.entity.BlockEntity;

/** Makes the renderer for a block entity type. */
@FunctionalInterface
public interface BlockEntityRendererProvider<T extends BlockEntity> {
    BlockEntityRenderer<T> create(Context ctx);

    /** What a renderer may take when it is made. */
    class Context {
        public Font getFont() {
            return Minecraft.getInstance().font;
        }
    }
}
