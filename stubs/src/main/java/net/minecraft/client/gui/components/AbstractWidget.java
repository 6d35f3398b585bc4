// Stand-in for the game's base GUI widget.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

/** A widget: a box on screen with a label, an active flag, focus and an optional tooltip. */
public abstract class AbstractWidget {
    private final int x;
    private final int y;
    private final int width;
    private final int height;
    private Component message;
    private boolean focused;
    private Tooltip tooltip;
    /** Inactive widgets ignore clicks. */
    public boolean active = true;

    /**
     * Unlike the game's widget, position and size are fixed here, since there are no setters to
     * move or resize it.
     */
    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Component getMessage() {
        return message;
    }

    public void setMessage(Component message) {
        this.message = message;
    }

    public Tooltip getTooltip() {
        return tooltip;
    }

    public void setTooltip(Tooltip tooltip) {
        this.tooltip = tooltip;
    }

    public boolean isFocused() {
        return focused;
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    public boolean isMouseOver(double mouseX, double mouseY) {
        return active && mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    /** A left click inside an active widget runs {@link #onClick}. */
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Unlike the game's widget, there is no visible flag to check and no click sound plays.
        if (!active || button != 0 || !isMouseOver(mouseX, mouseY)) return false;
        onClick(mouseX, mouseY);
        return true;
    }

    protected void onClick(double mouseX, double mouseY) {
    }

    public boolean keyPressed(int key, int scan, int mods) {
        return false;
    }

    public boolean charTyped(char c, int mods) {
        return false;
    }
}
