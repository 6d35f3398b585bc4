// Stand-in for the game's base GUI screen.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

/**
 * A screen: a title, widgets added by init, one focused widget, and the input and render hooks
 * that subclasses override. Escape closes it. Widgets draw nothing; the host lists them.
 */
public abstract class Screen {
    /** GLFW code of the Escape key. */
    private static final int ESCAPE = 256;

    protected final Component title;
    protected Minecraft minecraft;
    protected Font font;
    public int width;
    public int height;
    private final List<AbstractWidget> widgets = new ArrayList<>();
    private AbstractWidget focused;

    protected Screen(Component title) {
        this.title = title;
    }

    public Component getTitle() {
        return title;
    }

    /** Opens the screen at the given size: the widgets are built afresh. */
    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        rebuildWidgets();
    }

    /** Adds the widgets. */
    protected void init() {
    }

    /** Drops every widget and runs {@link #init()} again. */
    protected void rebuildWidgets() {
        widgets.clear();
        focused = null;
        init();
    }

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        widgets.add(widget);
        return widget;
    }

    protected void removeWidget(AbstractWidget widget) {
        widgets.remove(widget);
        if (focused == widget) setFocused(null);
    }

    /** The widgets, in the order they were added. */
    public List<AbstractWidget> children() {
        return widgets;
    }

    public AbstractWidget getFocused() {
        return focused;
    }

    /** Moves the focus to the widget (or to none). */
    public void setFocused(AbstractWidget widget) {
        if (focused != null) focused.setFocused(false);
        focused = widget;
        if (widget != null) widget.setFocused(true);
    }

    protected void setInitialFocus(AbstractWidget widget) {
        setFocused(widget);
    }

    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        renderBackground(g, mouseX, mouseY, partialTick);
    }

    /** The backdrop behind the screen (nothing is recorded for it). */
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
    }

    /** Escape closes the screen; other keys go to the focused widget. */
    public boolean keyPressed(int key, int scan, int mods) {
        if (key == ESCAPE) {
            onClose();
            return true;
        }
        return focused != null && focused.keyPressed(key, scan, mods);
    }

    public boolean charTyped(char c, int mods) {
        return focused != null && focused.charTyped(c, mods);
    }

    /** The first widget that takes the click gets the focus. */
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        for (AbstractWidget w : List.copyOf(widgets)) {
            if (w.mouseClicked(mouseX, mouseY, button)) {
                if (widgets.contains(w)) setFocused(w);
                return true;
            }
        }
        return false;
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        return false;
    }

    public void onClose() {
        minecraft.setScreen(null);
    }

    /** Whether single player pauses while the screen is open. */
    public boolean isPauseScreen() {
        return true;
    }

    /** Whether Shift is held (the console's {@code shift on}). */
    public static boolean hasShiftDown() {
        return standin.Client.shiftDown();
    }
}
