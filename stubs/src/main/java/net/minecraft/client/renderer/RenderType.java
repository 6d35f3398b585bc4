// Stand-in for the game's render types (shader, texture and blend state of a buffer).
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

/** Only a name and a texture, printed with what is drawn. */
public final class RenderType {
    private final String name;
    private final ResourceLocation texture;

    private RenderType(String name, ResourceLocation texture) {
        this.name = name;
        this.texture = texture;
    }

    /** Translucent entity rendering with the given texture. */
    public static RenderType entityTranslucent(ResourceLocation texture) {
        return new RenderType("entity_translucent", texture);
    }

    @Override
    public String toString() {
        return name + " " + texture;
    }
}
