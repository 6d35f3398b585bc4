// Stand-in for the game's overlay texture (the red hurt flash and white fuse flash).
package net.minecraft.client.renderer.texture;

/** The packed overlay coordinates renderers pass along. */
public final class OverlayTexture {
    /** No overlay. */
    public static final int NO_OVERLAY = 0xA0000;
}
