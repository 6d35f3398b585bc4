// Stand-in for the game's GUI drawing context.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Draws nothing: text, items and tooltips are recorded with their box in screen pixels (the pose's
 * translation and scale applied), and fills are counted and recorded with their colour.
 */
public class GuiGraphics {
    private final PoseStack pose = new PoseStack();
    private final List<Drawn> drawn = new ArrayList<>();
    private int fills;

    /** One recorded draw: its kind (text, item, tooltip, fill), what it shows and its box on screen. */
    public record Drawn(String kind, String text, int x, int y, int width, int height) {
    }

    public PoseStack pose() {
        return pose;
    }

    /** What was drawn, in order. */
    public List<Drawn> standinDrawn() {
        return drawn;
    }

    /** How many rectangles were filled. */
    public int standinFills() {
        return fills;
    }

    /** Counted, and recorded with its colour (ARGB hex) so a marked row or area shows. */
    public void fill(int x1, int y1, int x2, int y2, int color) {
        fills++;
        record("fill", String.format("%08X", color), x1, y1, x2 - x1, y2 - y1);
    }

    public void drawString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x, y, color, true);
    }

    public void drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        record("text", text, x, y, font.width(text), 8);
    }

    public void drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        drawString(font, text.getString(), x, y, color, shadow);
    }

    /** Draws the text centred on x. */
    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color, true);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawCenteredString(font, text.getString(), x, y, color);
    }

    /** A 16 x 16 item icon. */
    public void renderItem(ItemStack stack, int x, int y) {
        record("item", stack.getCount() + " " + BuiltInRegistries.ITEM.getKey(stack.getItem()), x, y, 16, 16);
    }

    /** The tooltip of an item under the mouse. */
    public void renderTooltip(Font font, ItemStack stack, int x, int y) {
        String name = stack.getHoverName().getString();
        record("tooltip", name, x, y, font.width(name), 8);
    }

    private void record(String kind, String text, int x, int y, int width, int height) {
        Matrix4f m = pose.last().pose();
        Vector3f p = m.transformPosition(x, y, 0, new Vector3f());
        float scale = m.m00();
        drawn.add(new Drawn(kind, text, Math.round(p.x), Math.round(p.y), Math.round(width * scale),
                Math.round(height * scale)));
    }
}
