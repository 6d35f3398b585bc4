/*
 * Edits a card vendor's listing on the client. The constructor seeds amount and mode from the
 * menu's vendor, and init builds the price field and buttons. Save parses the price into cents and
 * sends pos, price, amount and buying as a vendor action. Amount and mode live only in this screen
 * until Save.
 */
package com.lanvizo.cemoney.client;

import com.lanvizo.cemoney.Money;
import com.lanvizo.cemoney.block.CardVendorBlockEntity;
import com.lanvizo.cemoney.block.VendorMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

/**
 * Card vendor setup screen: the sample item slot, the price field, a per-trade amount and a
 * Selling/Buying toggle, saved to the server as a "vendor" action.
 */
public class VendorScreen extends AbstractContainerScreen<VendorMenu> {
    private EditBox price;
    private int amount = 1;
    private boolean buying;
    private Button modeButton;

    public VendorScreen(VendorMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        this.imageWidth = 176;
        this.imageHeight = 222;
        this.inventoryLabelY = 129;
        this.titleLabelY = 3;
        CardVendorBlockEntity v = menu.vendor;
        if (v != null) {
            // The amount is clamped to at least 1, so a vendor with amount 0 opens with a usable
            // value.
            this.amount = Math.max(1, v.amount());
            this.buying = v.buying();
        }
    }

    @Override
    protected void init() {
        super.init();
        CardVendorBlockEntity v = menu.vendor;
        // Price field.
        price = new EditBox(this.font, leftPos + 30, topPos + 22, 70, 16, Component.literal("Price"));
        price.setHint(Component.literal("Price $"));
        // Only the characters 0-9 . , k K m M $ are accepted, at most 14 of them; interpreting
        // them is left to Money.parse.
        price.setFilter(s -> s.matches("[0-9.,kKmM$]{0,14}"));
        // The $ and commas are stripped so the prefilled text passes the field's filter;
        // EditBox.setValue drops text the filter rejects.
        if (v != null && v.price() > 0) price.setValue(Money.full(v.price()).replace("$", "").replace(",", ""));
        addRenderableWidget(price);

        // Per-trade amount: [−] n [+]  (shift = steps of 16).
        addRenderableWidget(Button.builder(Component.literal("-"), b -> amount = Math.max(1, amount - (hasShiftDown() ? 16 : 1)))
                .bounds(leftPos + 104, topPos + 22, 14, 16).build());
        // Plus caps the amount at STOCK*64 = 1728, so shift-clicking at 1720 gives 1728. Minus floors
        // at 1, so shift-clicking at 10 gives 1.
        addRenderableWidget(Button.builder(Component.literal("+"), b -> amount = Math.min(CardVendorBlockEntity.STOCK * 64, amount + (hasShiftDown() ? 16 : 1)))
                .bounds(leftPos + 156, topPos + 22, 14, 16).build());

        // Selling/Buying toggle.
        modeButton = addRenderableWidget(Button.builder(modeText(), b -> {
            // Flips only the local mode and relabels the button; the vendor changes on Save.
            buying = !buying;
            b.setMessage(modeText());
        }).bounds(leftPos + 30, topPos + 44, 70, 16).build());

        addRenderableWidget(Button.builder(Component.literal("Save"), b -> save())
                .bounds(leftPos + 104, topPos + 44, 66, 16).build());
    }

    private Component modeText() {
        return Component.literal(buying ? "Buying" : "Selling");
    }

    private void save() {
        long cents = Money.parse(price.getValue());
        // A price parsing to zero or less, or a missing vendor, ends the save silently without
        // sending anything.
        if (cents <= 0 || menu.vendor == null) return;
        CompoundTag t = new CompoundTag();
        t.putLong("pos", menu.vendor.getBlockPos().asLong());
        t.putLong("price", cents);
        t.putInt("amount", amount);
        t.putBoolean("buying", buying);
        ClientNet.send("vendor", t);
    }

    @Override
    public boolean keyPressed(int key, int scan, int mods) {
        // While the price field has focus, every key except 256 (Escape) goes to it. A field that
        // can take input consumes the key, so typing letters doesn't trigger screen shortcuts such
        // as closing the inventory.
        if (price.isFocused() && key != 256)
            return price.keyPressed(key, scan, mods) || price.canConsumeInput();
        return super.keyPressed(key, scan, mods);
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int x = this.leftPos, y = this.topPos;
        Ui.panel(g, x, y, imageWidth, imageHeight);

        // A dark well behind every slot; slot 0 (the sample item) also gets a brass frame.
        for (Slot s : this.menu.slots) {
            g.fill(x + s.x - 1, y + s.y - 1, x + s.x + 17, y + s.y + 17, 0xFF120E0A);
            g.fill(x + s.x, y + s.y, x + s.x + 16, y + s.y + 16, 0xFF3A3026);
        }
        Slot sample = this.menu.slots.get(0);
        // Slot 0 is repainted after the loop with a 20x20 brass frame and a fresh fill, so this
        // must follow the loop. The get(0) call requires the menu to have at least one slot.
        g.fill(x + sample.x - 2, y + sample.y - 2, x + sample.x + 18, y + sample.y + 18, Ui.BRASS);
        g.fill(x + sample.x, y + sample.y, x + sample.x + 16, y + sample.y + 16, 0xFF3A3026);
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        g.drawString(this.font, "CARD VENDOR", 8, this.titleLabelY, Ui.BRASS, false);

        // Row captions.
        g.drawString(this.font, "Item", 7, 42, Ui.GRAY, false);
        g.drawString(this.font, "Price $", 30, 13, Ui.GRAY, false);
        g.drawString(this.font, "Per trade", 118, 13, Ui.GRAY, false);
        String a = String.valueOf(amount);
        // Centers the number at x 137, midway between the minus button's right edge (118) and the
        // plus button's left edge (156).
        g.drawString(this.font, a, 137 - this.font.width(a) / 2, 26, 0xFFFFFFFF, false);
        g.drawString(this.font, "Stock", 8, 62, Ui.GRAY, false);
        g.drawString(this.font, this.playerInventoryTitle, 8, this.inventoryLabelY, Ui.GRAY, false);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        // Tooltips are drawn after everything else so a hovered slot's tooltip appears on top.
        this.renderTooltip(g, mouseX, mouseY);
    }
}
