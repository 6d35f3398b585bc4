/*
 * Lets the player sell fixed amounts of a scrap item for money, with one SELL button per offer
 * from the server tag. Only the offer index is sent back. The panel grows by 24 pixels per offer.
 * refresh swaps the tag and rebuilds the widgets, so button enabled states follow the new scrap
 * count.
 */
package com.lanvizo.cemoney.client;

import com.lanvizo.cemoney.Money;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/** Open-trade screen: each offer row sells a fixed scrap amount per click. */
public class ScrapShopScreen extends Screen implements ClientNet.MoneyScreen {
    private static final int W = 310;
    private CompoundTag data;
    /**
     * The icon stack is built once from the item registry by id.
     */
    private final ItemStack scrap = new ItemStack(BuiltInRegistries.ITEM.get(
        ResourceLocation.fromNamespaceAndPath("cogore", "cog_scrap")));

    public ScrapShopScreen(CompoundTag data) {
        super(Component.literal("Scrap Shop"));
        this.data = data;
    }

    @Override public String kind() { return "scrap"; }

    @Override
    public void refresh(CompoundTag data) {
        this.data = data;
        rebuildWidgets();
    }

    private ListTag offers() { return data.getList("offers", Tag.TAG_COMPOUND); }
    /**
     * At least one row of height is kept so the empty-shop message fits; three offers give 60 + 3
     * * 24 = 132.
     */
    private int h() { return 60 + Math.max(1, offers().size()) * 24; }
    private int left() { return (width - W) / 2; }
    private int top() { return (height - h()) / 2; }

    @Override
    protected void init() {
        ListTag o = offers();
        int have = data.getInt("have");
        for (int i = 0; i < o.size(); i++) {
            CompoundTag t = o.getCompound(i);
            // Copies i so each lambda captures its own fixed index.
            int idx = i;
            Button b = Button.builder(Component.literal("SELL"), btn -> {
                CompoundTag a = new CompoundTag();
                a.putInt("offer", idx);
                ClientNet.send("scrap", a);
            }).bounds(left() + W - 64, top() + 52 + i * 24, 52, 20).build();
            // SELL is disabled when the player holds less scrap than the offer needs.
            b.active = have >= t.getInt("scrap");
            addRenderableWidget(b);
        }
    }

    @Override
    public void renderBackground(GuiGraphics g, int mx, int my, float pt) {
        super.renderBackground(g, mx, my, pt);
        int x = left(), y = top();
        Ui.panel(g, x, y, W, h());
        Ui.title(g, font, "SCRAP SHOP", x + W / 2, y + 8);
        g.renderItem(scrap, x + 12, y + 22);
        g.drawString(font, "Your Rare Scrap: " + data.getInt("have"), x + 32, y + 22, 0xFFE8DCC8);
        g.drawString(font, "Balance: " + Money.full(data.getLong("balance")), x + 32, y + 32, Ui.GREEN);
        ListTag o = offers();
        if (o.isEmpty()) g.drawString(font, "This shop has no offers set up", x + 12, y + 56, Ui.GRAY);
        // Show how much an offer pays above the first offer's per-scrap rate.
        long base = o.isEmpty() ? 0 : o.getCompound(0).getLong("cents") / Math.max(1, o.getCompound(0).getInt("scrap"));
        for (int i = 0; i < o.size(); i++) {
            CompoundTag t = o.getCompound(i);
            int ry = y + 52 + i * 24;
            Ui.box(g, x + 8, ry - 2, W - 16, 22);
            int n = t.getInt("scrap");
            long cents = t.getLong("cents");
            g.drawString(font, n + " Rare Scrap", x + 14, ry + 4, 0xFFE8DCC8);
            g.drawString(font, "\u2192 " + Money.full(cents), x + 92, ry + 4, Ui.GREEN);
            // Bonus is what this offer pays beyond base times its amount. With base 10, an offer
            // of 5 scrap for 60 shows +10. The first offer can only show the remainder lost by the
            // division: 57 for 5 gives base 11 and a bonus of 2.
            long bonus = cents - base * n;
            if (bonus > 0) {
                String b = "+" + Money.compact(bonus) + " bonus";
                g.drawString(font, b, x + W - 72 - font.width(b), ry + 4, 0xFFFFD36B);
            }
        }
    }

    @Override public boolean isPauseScreen() { return false; }
}
