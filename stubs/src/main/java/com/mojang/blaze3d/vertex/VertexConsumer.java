// Stand-in for the game's vertex buffer of one render type.
package com.mojang.blaze3d.vertex;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;

import org.joml.Matrix4f;

/** No vertices are kept: a model drawn into this buffer is recorded as one line in its buffer source. */
public final class VertexConsumer {
    private final MultiBufferSource source;
    private final RenderType type;

    public VertexConsumer(MultiBufferSource source, RenderType type) {
        this.source = source;
        this.type = type;
    }

    /** Records one thing drawn with this buffer's render type, at the origin of the given transform. */
    public void standinDraw(String what, Matrix4f pose) {
        source.standinDraw(what + " (" + type + ")", pose, 0, 0, 0);
    }
}
