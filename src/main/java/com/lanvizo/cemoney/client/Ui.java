/*
 * Static ARGB colors and fill-based helpers that the mod's screens call during their background
 * and label passes; each helper paints rectangles in sequence, so later fills cover earlier ones.
 */
package com.lanvizo.cemoney.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * Shared drawing helpers for the mod's screens: a dark panel with a brass double border, inset
 * boxes and brass titles.
 */
final class Ui {
    private Ui() {}

    static final int BRASS = 0xFFD6A84C;
    static final int BRASS_DARK = 0xFF7A5822;
    static final int PANEL = 0xF0201A14;
    static final int PANEL_2 = 0xFF2E261D;
    static final int GREEN = 0xFF6FE07A;
    static final int GRAY = 0xFFAAA49A;

    /** Dark backdrop with a brass double border around a menu of the given screen-aligned size. */
    static void panel(GuiGraphics g, int x, int y, int w, int h) {
        // The dark fill reaches 3px out, the brass fill 2px, and the panel then covers the
        // interior. This leaves a 1px dark rim outside a 2px brass ring; reordering these fills
        // would hide the border.
        g.fill(x - 3, y - 3, x + w + 3, y + h + 3, BRASS_DARK);
        g.fill(x - 2, y - 2, x + w + 2, y + h + 2, BRASS);
        g.fill(x, y, x + w, y + h, PANEL);
    }

    /** A subtle inset box for sub-sections. */
    static void box(GuiGraphics g, int x, int y, int w, int h) {
        g.fill(x, y, x + w, y + h, PANEL_2);
        // Adds a 1px translucent white line along the box's top edge.
        g.fill(x, y, x + w, y + 1, 0x40FFFFFF);
    }

    static void title(GuiGraphics g, Font font, String text, int cx, int y) {
        g.drawCenteredString(font, Component.literal(text), cx, y, BRASS);
    }
}
