/*
 * Shows a list payload's loader rows on two tabs, split by each row's patron flag, and sends
 * button presses to the server as action payloads. open() replaces the screen whenever a payload
 * arrives and keeps the tab of a LoaderScreen already showing. init() builds the buttons and
 * render() draws the text. Both walk the same shown() index list, capped at 12 and stepped by ROW,
 * so each button lines up with its row text. The tab buttons only flip patronTab and rebuild;
 * moves and reordering show up only when the server sends a fresh payload.
 */
package com.lanvizo.cechunkloaders.client;

import com.lanvizo.cechunkloaders.Net;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * The loaders screen: a list of a player's loaders, with "Up" buttons to move a loader up the list;
 * the top ones run.
 *
 * <p>When the payload allows it, a second tab shows the loaders on the patron list, and loaders
 * can be moved between the two lists.
 */
public class LoaderScreen extends Screen {

    /**
     * Panel width in pixels; init and render both place the left edge at (width - W) / 2, so a 400
     * wide window starts the panel at 50.
     */
    private static final int W = 300;
    /**
     * Vertical step between rows; buttons in init and text in render use it so they stay aligned.
     */
    private static final int ROW = 22;

    private final Net.ListPayload data;
    private boolean patronTab;

    public LoaderScreen(Net.ListPayload data, boolean patronTab) {
        super(Component.literal("Chunk Loaders"));
        this.data = data;
        // Open on the patron tab only when that tab is shown at all.
        this.patronTab = patronTab && data.showPatron();
    }

    /** Open, or refresh after an action. Keeps the player on whatever tab they were viewing. */
    public static void open(Net.ListPayload data) {
        Minecraft mc = Minecraft.getInstance();
        // The pattern test fails for any other screen or none, so a first opening starts on the
        // primary tab.
        boolean tab = mc.screen instanceof LoaderScreen s && s.patronTab;
        mc.setScreen(new LoaderScreen(data, tab));
    }

    /** Indices into {@link Net.ListPayload#rows()} that belong on the current tab. */
    private List<Integer> shown() {
        List<Integer> out = new ArrayList<>();
        for (int i = 0; i < data.rows().size(); i++) {
            // Collects the index into the full rows list, not the position on the tab, because
            // actions sent to the server name rows by that index.
            if (data.rows().get(i).patron() == patronTab) out.add(i);
        }
        return out;
    }

    @Override
    protected void init() {
        int left = (width - W) / 2;
        int top = 40;

        var primary = addRenderableWidget(Button.builder(Component.literal("Loaders"), b -> {
            patronTab = false;
            rebuildWidgets();
        }).bounds(left, top - 24, 90, 20).build());
        // The button for the tab being shown is disabled, so only the other tab can be clicked.
        primary.active = patronTab;

        if (data.showPatron()) {
            var patron = addRenderableWidget(Button.builder(Component.literal("Patron"), b -> {
                patronTab = true;
                rebuildWidgets();
            }).bounds(left + 94, top - 24, 90, 20).build());
            patron.active = !patronTab;
        }

        int y = top + ROW;
        List<Integer> rows = shown();
        // The limit of 12 must match render(), which prints a "+ N more" line for the rest; rows
        // past it get no buttons.
        for (int k = 0; k < rows.size() && k < 12; k++) {
            int index = rows.get(k);

            // The first row on a tab has nothing above it, so it gets no Up button.
            if (k > 0) {
                addRenderableWidget(Button.builder(Component.literal("Up"),
                        b -> send("up", index)).bounds(left + W - 110, y, 34, 18).build());
            }

            // Moving a loader to the patron list is disabled while no patron loaders are allowed.
            if (data.showPatron()) {
                // Moving back from the patron tab is always allowed; moving onto it needs
                // patronAllowed above zero.
                boolean canPatron = patronTab || data.patronAllowed() > 0;
                var move = addRenderableWidget(Button.builder(
                        Component.literal(patronTab ? "To Loaders" : "To Patron"),
                        b -> send("tab", index)).bounds(left + W - 72, y, 72, 18).build());
                move.active = canPatron;
            }
            y += ROW;
        }

        addRenderableWidget(Button.builder(Component.literal("Done"), b -> onClose())
                .bounds(width / 2 - 40, height - 30, 80, 20).build());
    }

    private void send(String action, int index) {
        // The owner comes from the payload, so the action applies to the list that was sent,
        // together with the row's index in the full list.
        PacketDistributor.sendToServer(new Net.ActionPayload(data.owner(), action, index));
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partial) {
        super.render(g, mouseX, mouseY, partial);
        int left = (width - W) / 2;
        int top = 40;

        // The count in the heading follows the tab: patronAllowed on the patron tab,
        // primaryAllowed otherwise.
        int allowed = patronTab ? data.patronAllowed() : data.primaryAllowed();
        String head;
        if (patronTab) {
            head = data.patronAllowed() > 0
                    ? "Patron: " + allowed + " extra running" + until()
                    : "Patron has run out: these don't run";
        } else {
            head = data.ownerName() + "'s loaders: " + allowed + " may run (the top ones run)";
        }
        g.drawString(font, head, left, top + 4, 0xFFFFFF);

        int y = top + ROW;
        List<Integer> rows = shown();
        if (rows.isEmpty()) {
            g.drawString(font,
                    patronTab ? "Move loaders here with \"To Patron\"." : "No chunk loaders placed.",
                    left, y + 5, 0xAAAAAA);
        }
        for (int k = 0; k < rows.size() && k < 12; k++) {
            Net.Row r = data.rows().get(rows.get(k));
            // Drops everything up to the first colon, so "minecraft:the_nether" shows as
            // "the_nether"; ids without a colon are shown whole.
            String dim = r.world().contains(":") ? r.world().substring(r.world().indexOf(':') + 1) : r.world();
            // A filled dot and green text mark a running loader; a hollow dot and red text mark
            // one that is not running.
            String line = (r.active() ? "● " : "○ ")
                    + dim + "  " + r.pos().getX() + " " + r.pos().getY() + " " + r.pos().getZ();
            g.drawString(font, line, left, y + 5, r.active() ? 0x55FF55 : 0xFF6666);
            y += ROW;
        }
        if (rows.size() > 12) {
            g.drawString(font, "+ " + (rows.size() - 12) + " more", left, y + 5, 0xAAAAAA);
        }
    }

    /** Days of patron time left, or empty when there is no end date. */
    private String until() {
        if (data.patronUntil() <= 0) return "";
        // Whole days left, rounded down and held at 0 once the end has passed; 36 hours left gives
        // "1 day".
        long days = Math.max(0, (data.patronUntil() - System.currentTimeMillis()) / 86_400_000L);
        return " (" + days + (days == 1 ? " day" : " days") + " left)";
    }

    @Override
    public boolean isPauseScreen() {
        // Keeps the game running behind the screen in single player.
        return false;
    }
}
