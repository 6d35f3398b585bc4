// Stand-in for the game's list of model layers.
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

/** The model layers the renderers bake. */
public final class ModelLayers {
    public static final ModelLayerLocation PLAYER =
            new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("minecraft", "player"), "main");
    public static final ModelLayerLocation PLAYER_SLIM =
            new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("minecraft", "player_slim"), "main");
}
