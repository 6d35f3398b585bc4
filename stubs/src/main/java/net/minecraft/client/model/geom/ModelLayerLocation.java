// Stand-in for the game's model layer name.
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

/** Names a model layer (model id and layer). */
public record ModelLayerLocation(ResourceLocation model, String layer) {
}
