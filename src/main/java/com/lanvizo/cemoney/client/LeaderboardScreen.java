/*
 * Lists vote leaderboard rows from a server tag, with a search box and mouse-wheel scrolling.
 * refresh parses the rows into all, numbering places by list order, and filter then copies the
 * matching rows into shown. Rendering reads shown from the scroll offset and highlights the row
 * whose name matches me. Typing resets scroll to the top and filters again. The panel height
 * follows the window, capped at 300, and every layout helper derives from it.
 */
package com.lanvizo.cemoney.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

/** Searchable, scrollable vote leaderboard. */
public class LeaderboardScreen extends Screen implements ClientNet.MoneyScreen {
    private static final int W = 260, ROW = 14;

    /**
     * place is the 1-based position in the server list; it is kept when filtering, so a matched
     * row still shows its overall place.
     */
    record Row(int place, String name, int votes, String rank, int color) {}

    private final List<Row> all = new ArrayList<>();
    private List<Row> shown = new ArrayList<>();
    private String me = "";
    private EditBox search;
    private double scroll;

    public LeaderboardScreen(CompoundTag data) {
        super(Component.literal("Leaderboard"));
        refresh(data);
    }

    @Override public String kind() { return "leaderboard"; }

    @Override
    public void refresh(CompoundTag data) {
        all.clear();
        // Only compound entries are read, and the server's order sets each row's place.
        ListTag l = data.getList("rows", Tag.TAG_COMPOUND);
        for (int i = 0; i < l.size(); i++) {
            CompoundTag t = l.getCompound(i);
            all.add(new Row(i + 1, t.getString("n"), t.getInt("v"), t.getString("r"), t.getInt("c")));
        }
        me = data.getString("me");
        filter();
        // A shorter list pulls the scroll offset back, so the last page stays full.
        scroll = Mth.clamp(scroll, 0, Math.max(0, shown.size() - visibleRows()));
    }

    private int h() { return Math.min(height - 40, 300); }
    private int left() { return (width - W) / 2; }
    private int top() { return (height - h()) / 2; }
    private int listTop() { return top() + 48; }
    /**
     * Rows that fit below the header: a 300-high panel gives (300 - 56) / 14 = 17 rows.
     */
    private int visibleRows() { return (h() - 56) / ROW; }

    @Override
    protected void init() {
        search = new EditBox(font, left() + 10, top() + 22, W - 20, 16, Component.literal("Search"));
        search.setHint(Component.literal("Search players..."));
        search.setResponder(s -> { scroll = 0; filter(); });
        addRenderableWidget(search);
        setInitialFocus(search);
    }

    private void filter() {
        // search is still null while the constructor runs, because refresh runs before init, so
        // all rows are shown at that point.
        String q = search == null ? "" : search.getValue().trim().toLowerCase(Locale.ROOT);
        shown = q.isEmpty() ? new ArrayList<>(all)
            : all.stream().filter(r -> r.name().toLowerCase(Locale.ROOT).contains(q)).toList();
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double dx, double dy) {
        // Scroll counts rows, three per wheel notch, and is clamped so the last page stays full;
        // 25 matches with 17 visible rows cap it at 8.
        scroll = Mth.clamp(scroll - dy * 3, 0, Math.max(0, shown.size() - visibleRows()));
        return true;
    }

    @Override
    public void renderBackground(GuiGraphics g, int mx, int my, float pt) {
        super.renderBackground(g, mx, my, pt);
        int x = left(), y = top();
        Ui.panel(g, x, y, W, h());
        Ui.title(g, font, "\u2605 VOTE LEADERBOARD \u2605", x + W / 2, y + 8);
    }

    @Override
    public void render(GuiGraphics g, int mx, int my, float pt) {
        super.render(g, mx, my, pt);
        int x = left(), y = listTop();
        // Header row.
        g.drawString(font, "#", x + 12, y - 8, Ui.GRAY);
        g.drawString(font, "Player", x + 40, y - 8, Ui.GRAY);
        g.drawString(font, "Rank", x + 150, y - 8, Ui.GRAY);
        g.drawString(font, "Votes", x + W - 12 - font.width("Votes"), y - 8, Ui.GRAY);
        if (shown.isEmpty()) {
            g.drawCenteredString(font, all.isEmpty() ? "Nobody has voted yet. /vote!" : "No player matches",
                x + W / 2, y + 10, Ui.GRAY);
            return;
        }
        // Fractional scroll is truncated to the index of the first visible row.
        int first = (int) scroll;
        for (int i = 0; i < visibleRows() && first + i < shown.size(); i++) {
            Row r = shown.get(first + i);
            int ry = y + 2 + i * ROW;
            // Names are compared ignoring case.
            boolean mine = r.name().equalsIgnoreCase(me);
            if (mine) g.fill(x + 6, ry - 2, x + W - 6, ry + ROW - 3, 0x5040A040);
            else if (i % 2 == 0) g.fill(x + 6, ry - 2, x + W - 6, ry + ROW - 3, 0x18FFFFFF);
            // Places 1 to 3 each get their own colour; all other places share one.
            int placeColor = r.place() == 1 ? 0xFFFFC83D : r.place() == 2 ? 0xFFE0E0E0 : r.place() == 3 ? 0xFFE08850 : 0xFFE8DCC8;
            g.drawString(font, "#" + r.place(), x + 12, ry, placeColor);
            g.drawString(font, r.name(), x + 40, ry, -1);
            // The tag's rank colour is forced opaque by setting the alpha byte.
            g.drawString(font, r.rank(), x + 150, ry, 0xFF000000 | r.color());
            String v = String.valueOf(r.votes());
            g.drawString(font, v, x + W - 12 - font.width(v), ry, 0xFF7FD8FF);
        }
        // Scrollbar.
        if (shown.size() > visibleRows()) {
            int barH = h() - 56;
            // Knob height is proportional to the visible share, with a minimum of 12 pixels. Its
            // offset scales by scroll over the maximum scroll, and the max with 1 prevents
            // division by zero.
            int knob = Math.max(12, barH * visibleRows() / shown.size());
            int ky = y + (int) ((barH - knob) * (scroll / Math.max(1, shown.size() - visibleRows())));
            g.fill(x + W - 4, ky, x + W - 2, ky + knob, Ui.BRASS);
        }
        String count = shown.size() + " of " + all.size() + " voters";
        g.drawString(font, count, x + W / 2 - font.width(count) / 2, top() + h() - 10, Ui.GRAY);
    }

    @Override public boolean isPauseScreen() { return false; }
}
