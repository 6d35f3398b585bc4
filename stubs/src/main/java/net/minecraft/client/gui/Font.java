// Stand-in for the game's text renderer.
package net.minecraft.client.gui;

import net.minecraft.client.renderer.MultiBufferSource;

import org.joml.Matrix4f;

/** Measures text as 6 pixels a character (8 high) and records text drawn in the world. */
public class Font {
    /** Width of one character in GUI pixels. */
    private static final int CHAR = 6;

    /** How world text is drawn against what is behind it. */
    public enum DisplayMode { NORMAL, SEE_THROUGH, POLYGON_OFFSET }

    public int width(String text) {
        return text.codePointCount(0, text.length()) * CHAR;
    }

    /** The longest start of the text that fits in the width. */
    public String plainSubstrByWidth(String text, int maxWidth) {
        int n = Math.min(text.codePointCount(0, text.length()), Math.max(0, maxWidth / CHAR));
        return text.substring(0, text.offsetByCodePoints(0, n));
    }

    /** Records the text, placed at its centre through the given transform. */
    public void drawInBatch(String text, float x, float y, int color, boolean shadow, Matrix4f pose,
                            MultiBufferSource buffers, DisplayMode mode, int background, int light) {
        buffers.standinDraw("text \"" + text + "\"", pose, x + width(text) / 2f, y + 4, 0);
    }
}
