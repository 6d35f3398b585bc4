/*
 * Shows a bank terminal driven by a server-supplied tag holding the balance, the bag's bill count,
 * the bill value and the card price. Every button sends an op tag through ClientNet.send under
 * kind "bank". init builds the widgets once from the tag, while refresh only swaps the tag. So the
 * balance and bill text drawn each frame follow new data, but button labels and tooltips keep the
 * values read at init.
 */
package com.lanvizo.cemoney.client;

import com.lanvizo.cemoney.Money;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;

/** Bank terminal GUI. Big balance, one-click bill denominations + full custom input. */
public class BankScreen extends Screen implements ClientNet.MoneyScreen {
    /**
     * Panel size; left() and top() centre it, and every widget and text position is an offset from
     * that corner.
     */
    private static final int W = 220, H = 178;
    private CompoundTag data;
    private EditBox custom;

    public BankScreen(CompoundTag data) {
        super(Component.literal("Bank Terminal"));
        this.data = data;
    }

    @Override public String kind() { return "bank"; }
    @Override public void refresh(CompoundTag d) { this.data = d; }

    private int left() { return (width - W) / 2; }
    private int top() { return (height - H) / 2; }

    @Override protected void init() {
        int x = left() + 12, y = top() + 66;
        long bill = data.getLong("bill");
        for (int i = 0; i < 3; i++) {
            // Three fixed withdraw counts placed 66 pixels apart; each tooltip shows the bill
            // value times the count, so a count of 10 shows Money.full(bill * 10).
            int n = new int[]{1, 10, 64}[i];
            addRenderableWidget(Button.builder(Component.literal(n + " bill" + (n == 1 ? "" : "s")), b -> withdraw(n))
                .bounds(x + i * 66, y, 62, 18)
                .tooltip(Tooltip.create(Component.literal("Withdraw " + Money.full(bill * n)))).build());
        }
        custom = new EditBox(font, x, y + 24, 128, 18, Component.literal("Bills"));
        custom.setHint(Component.literal("How many bills?"));
        // Only up to four digits are accepted, so parsing cannot overflow an int; an empty box
        // makes parseInt throw, and the Withdraw handler swallows that.
        custom.setFilter(s -> s.matches("\\d{0,4}"));
        addRenderableWidget(custom);
        addRenderableWidget(Button.builder(Component.literal("Withdraw"), b -> {
            try { withdraw(Integer.parseInt(custom.getValue())); } catch (NumberFormatException ignored) {}
        }).bounds(x + 132, y + 24, 64, 18).build());
        // Deposit and card requests send count 0; only withdraw uses the count.
        addRenderableWidget(Button.builder(Component.literal("Deposit all bills"), b -> op("deposit", 0))
            .bounds(x, y + 56, W - 24, 18).build());
        long price = data.getLong("cardPrice");
        addRenderableWidget(Button.builder(Component.literal("Get credit card" + (price > 0 ? " (" + Money.full(price) + ")" : "")), b -> op("card", 0))
            .bounds(x, y + 80, W - 24, 18).build());
    }

    /**
     * Zero or negative counts are dropped here, so no withdraw request is sent for them.
     */
    private void withdraw(int n) { if (n > 0) op("withdraw", n); }

    private void op(String op, int n) {
        CompoundTag t = new CompoundTag();
        t.putString("op", op);
        t.putInt("count", n);
        ClientNet.send("bank", t);
    }

    @Override
    public void render(GuiGraphics g, int mx, int my, float pt) {
        super.render(g, mx, my, pt);
    }

    @Override
    public void renderBackground(GuiGraphics g, int mx, int my, float pt) {
        super.renderBackground(g, mx, my, pt);
        int x = left(), y = top();
        Ui.panel(g, x, y, W, H);
        Ui.title(g, font, "BANK TERMINAL", x + W / 2, y + 8);
        // Balance box
        Ui.box(g, x + 12, y + 22, W - 24, 34);
        g.drawString(font, "Balance", x + 18, y + 27, Ui.GRAY);
        String bal = Money.full(data.getLong("balance"));
        // The balance is drawn 1.5 times larger by scaling around its own origin; push and pop
        // keep the scale out of later draws.
        g.pose().pushPose();
        g.pose().translate(x + 18, y + 38, 0);
        g.pose().scale(1.5f, 1.5f, 1);
        g.drawString(font, bal, 0, 0, Ui.GREEN);
        g.pose().popPose();
        String bills = data.getInt("bills") + " bills in your bag";
        // Right-aligned by subtracting the text width from the panel's inner right edge.
        g.drawString(font, bills, x + W - 18 - font.width(bills), y + 27, Ui.GRAY);
        // Bill denomination caption above the withdraw buttons
        g.drawString(font, "Withdraw " + Money.full(data.getLong("bill")) + " bills", x + 12, y + 57, 0xFFE8DCC8);
    }

    @Override public boolean isPauseScreen() { return false; }
}
