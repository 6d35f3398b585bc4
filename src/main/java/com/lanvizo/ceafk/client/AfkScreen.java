/*
 * Draws a fixed-size panel, centred on screen, that shows the AFK state the server last pushed,
 * with a toggle and a Done button. init reads ClientAfk.state once to pick the toggle's label and
 * the action it sends. renderBackground and render read the state again every frame for the
 * panel, drawn below the widgets, and the text, and draw neither until a state has arrived. The
 * toggle changes nothing locally: it only sends a request, and the panel changes when ClientAfk
 * gets the server's answer and calls refresh.
 */
package com.lanvizo.ceafk.client;

import com.lanvizo.ceafk.Net;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * The little AFK panel: the AFK mode toggle and an explanation.
 */
public class AfkScreen extends Screen {

    /**
     * ARGB colours for the panel fill, the border and divider, the title and the two text shades,
     * in the form GuiGraphics.fill and drawCenteredString take.
     */
    private static final int PANEL = 0xE0201C18;
    private static final int TRIM = 0xFFB8862B;
    private static final int BRASS = 0xFFE0A93B;
    private static final int TEXT = 0xFFF2E8D5;
    private static final int MUTED = 0xFFA89F8C;

    /**
     * Panel size in GUI pixels. init and render centre it the same way, so the buttons line up
     * with the drawn box: on a 480x270 screen its corner is at (90, 50).
     */
    private static final int W = 300;
    private static final int H = 170;

    public AfkScreen() {
        super(Component.literal("AFK Mode"));
    }

    /**
     * The state just changed under the panel (turned on from here, or the
     * server pushed a fresh picture): redraw the buttons.
     */
    void refresh() {
        // rebuildWidgets clears the buttons and runs init again, so the toggle's label and its
        // captured action are picked from the new state.
        rebuildWidgets();
    }

    @Override
    protected void init() {
        Net.State s = ClientAfk.state;
        int x = (width - W) / 2;
        int y = (height - H) / 2;
        // A null state counts as off, so before the first packet the button offers to turn AFK
        // mode on.
        boolean on = s != null && s.afk();
        // The click action captures on when the button is built, which is why a state change needs
        // refresh to rebuild the button.
        addRenderableWidget(Button.builder(
                        Component.literal(on ? "■  Turn AFK mode OFF"
                                : "▶  Turn AFK mode ON"),
                        b -> ClientAfk.send(on ? "afk_off" : "afk_on"))
                .bounds(x + 40, y + 110, 220, 24).build());
        // Centred near the bottom edge: it starts at x + 150 - 40 and is 80 wide.
        addRenderableWidget(Button.builder(Component.literal("Done"),
                        b -> onClose())
                .bounds(x + W / 2 - 40, y + H - 26, 80, 18).build());
    }

    @Override
    public void renderBackground(GuiGraphics g, int mx, int my, float partial) {
        super.renderBackground(g, mx, my, partial);
        // The panel is drawn as the background, before the widgets, so it doesn't cover them.
        if (ClientAfk.state == null) return;
        int x = (width - W) / 2;
        int y = (height - H) / 2;
        g.fill(x - 1, y - 1, x + W + 1, y + H + 1, TRIM);
        g.fill(x, y, x + W, y + H, PANEL);
        g.fill(x, y + 28, x + W, y + 29, TRIM);
    }

    @Override
    public void render(GuiGraphics g, int mx, int my, float partial) {
        super.render(g, mx, my, partial);
        Net.State s = ClientAfk.state;
        // Until the server has sent a state, only the widgets are drawn.
        if (s == null) return;
        int x = (width - W) / 2;
        int y = (height - H) / 2;
        // The title is scaled 1.5x around its own anchor: translate to the centre point, then
        // scale, so drawing at (0, 0) stays centred. popPose gives the unscaled matrix back to the
        // text below.
        g.pose().pushPose();
        g.pose().translate(x + W / 2f, y + 9, 0);
        g.pose().scale(1.5f, 1.5f, 1f);
        g.drawCenteredString(font,
                Component.literal("\u2699 AFK Mode \u2699")
                        .withStyle(st -> st.withBold(true)), 0, 0, BRASS);
        g.pose().popPose();

        int ty = y + 38;
        if (s.afk()) {
            g.drawCenteredString(font, "AFK mode is ON", x + W / 2, ty,
                    0xFF7CD67C);
            line(g, x, ty + 16, "You won't be kicked for being idle.");
            // When the server reports busy, the sentence carries on to the next line instead of
            // ending with a full stop.
            line(g, x, ty + 28, "The area around you stays loaded"
                    + (s.busy() ? " (running slower" : "."));
            if (s.busy()) line(g, x, ty + 40,
                    "right now because the server is busy).");
            line(g, x, ty + 52, "You can lock your computer. Move the mouse or");
            line(g, x, ty + 64, "press a key when you're back to turn it off.");
        } else {
            g.drawCenteredString(font, "AFK mode is OFF", x + W / 2, ty, MUTED);
            // The minutes come from the server's state, so the text follows the server's own
            // settings.
            line(g, x, ty + 16, "Without AFK mode you're warned after "
                    + s.warnMinutes() + " minutes");
            line(g, x, ty + 28, "without moving and disconnected after "
                    + s.kickMinutes() + ".");
            line(g, x, ty + 46, "Turn it on before you walk away: you stay online,");
            line(g, x, ty + 58, "and your farms and machines keep running");
            line(g, x, ty + 70, "(a bit slower if the server gets busy).");
        }
    }

    /**
     * Centres one line of body text across the panel in the normal text colour.
     */
    private void line(GuiGraphics g, int x, int y, String text) {
        g.drawCenteredString(font, text, x + W / 2, y, TEXT);
    }

    @Override
    public boolean isPauseScreen() {
        // Keeps the game running in single player while the panel is open.
        return false;
    }
}
