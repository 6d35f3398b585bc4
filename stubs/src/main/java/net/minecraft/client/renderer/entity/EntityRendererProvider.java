// Stand-in for the game's entity renderer factory.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.Entity;

/** Makes the renderer for an entity type. */
@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> create(Context ctx);

    /** What a renderer may take when it is made. */
    class Context {
        /** A fresh model part tree for the layer (no geometry is loaded). */
        public ModelPart bakeLayer(ModelLayerLocation layer) {
            return new ModelPart();
        }

        public Font getFont() {
            return Minecraft.getInstance().font;
        }
    }
}
