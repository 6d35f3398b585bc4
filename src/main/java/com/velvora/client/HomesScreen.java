/*
 * Shows the homes held by a HomesMenu as a grid of cards on one scaled panel, with save, teleport,
 * delete and rename controls on each card. init picks a column count and a scale. After that, all
 * drawing and hit testing work in unscaled panel coordinates: renderBg applies the scale through
 * the pose stack, and lx and ly undo it for the mouse. Save, teleport and delete clicks go to the
 * server as menu button ids, and a rename is sent as a HomeNet.Rename payload when an edit ends
 * with saving. Only one card is edited at a time, and editing and nameBox are always set and
 * cleared together.
 */
package com.velvora.client;

import com.velvora.HomeNet;
import com.velvora.HomesMenu;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.network.PacketDistributor;

public class HomesScreen extends AbstractContainerScreen<HomesMenu> {

    /**
     * Sizes are in unscaled panel pixels; cards start PAD plus the 3-pixel gold rule below HEADER.
     */
    private static final int CARD_W = 100, CARD_H = 118, GAP = 8, PAD = 12, HEADER = 40, CLOSE = 14, BTN_H = 16, MARGIN = 8;
    /**
     * Colours are ARGB ints; PANEL has a lower alpha byte than the others, so the panel is partly
     * see-through while cards and buttons are opaque.
     */
    private static final int PANEL = 0xE6101010, CARD = 0xFF1C1C1C, CARD_BORDER = 0xFF2C2C2C, GOLD = 0xFFE8B923,
            GREEN = 0xFF2E8B3A, GREEN_HOVER = 0xFF3FB050, RED = 0xFF8B2E2E, RED_HOVER = 0xFFB04040,
            WHITE = 0xFFFFFFFF, LIGHT = 0xFFCFCFCF, GREY = 0xFF8A8A8A;

    /**
     * Item stacks used only as card icons: the red bed for set homes and the grey bed for empty
     * slots.
     */
    private final ItemStack savedIcon = new ItemStack(Items.RED_BED), emptyIcon = new ItemStack(Items.LIGHT_GRAY_BED);
    /** column count, chosen so the layout gets the largest scale that fits the screen */
    private int cols, layoutW, layoutH;
    /**
     * Multiplies panel coordinates into screen pixels; init caps it at 1, so the panel can shrink
     * but never grows.
     */
    private float scale = 1.0f;
    /** index of the home name currently being edited, or -1 */
    private int editing = -1;
    /**
     * Non-null only while editing holds a valid index; during that time keys and typed characters
     * all go to it.
     */
    private EditBox nameBox;

    public HomesScreen(HomesMenu menu, Inventory inventory, Component title) { super(menu, inventory, title); }

    private List<HomesMenu.Home> homes() { return menu.homes(); }

    /**
     * Panel width for c columns is the cards, the gaps and the side padding, with a minimum of 220
     * (cardX centres the cards in any extra width); for example, 3 columns give 300 + 16 + 24 =
     * 340.
     */
    private static int layoutWidth(int c) { return Math.max(220, c * CARD_W + (c - 1) * GAP + 2 * PAD); }

    /**
     * Panel height is the header, the padding, the 3-pixel gold rule, the rows with gaps between
     * them, and the bottom padding; one row gives 40 + 12 + 3 + 118 + 12 = 185.
     */
    private static int layoutHeight(int rows) { return HEADER + PAD + 3 + rows * CARD_H + (rows - 1) * GAP + PAD; }

    @Override
    protected void init() {
        // A resize runs init again after clearing the widgets, so an open edit is dropped too.
        stopEditing(false);
        // An empty list counts as one slot, so the row maths and layout stay defined.
        int n = Math.max(1, homes().size()), bestCols = n;
        float best = -1f;
        for (int c = n; c >= 1; c--) { // widest wins, but only if it actually scales
            // Rows needed for c columns, rounded up: 5 homes in 3 columns need 2 rows.
            int r = (n + c - 1) / c;
            // The scale is the tighter of the width fit and the height fit, leaving 8 pixels of
            // margin per side, and is capped at 1. On a 400 by 300 screen with 5 homes, 5 columns
            // give 0.69, 4 give 0.86, 3 give 0.91, 2 give 0.65 and 1 gives 0.41, so 3 columns win.
            float s = Math.min(1f, Math.min((width - 16f) / layoutWidth(c), (height - 16f) / layoutHeight(r)));
            // A narrower layout must beat the best scale by more than 0.001 to replace it, so
            // near-ties keep the wider layout, which is tried first.
            if (s > best + 1e-3f) { best = s; bestCols = c; }
        }
        cols = bestCols;
        scale = best;
        layoutW = layoutWidth(cols);
        layoutH = layoutHeight((n + cols - 1) / cols);
        // These give the scaled panel size in screen pixels, rounded up. super.init centres the
        // panel from them into leftPos and topPos, which every coordinate helper uses, so they
        // must be set before that call.
        imageWidth = (int) Math.ceil(layoutW * scale);
        imageHeight = (int) Math.ceil(layoutH * scale);
        super.init();
    }

    // ==== geometry in layout coordinates (unscaled, panel-relative) ====

    private double lx(double mouseX) { return (mouseX - leftPos) / scale; }

    /**
     * Converts a screen mouse position to panel coordinates by removing the panel offset and
     * dividing by scale; lx does the same horizontally.
     */
    private double ly(double mouseY) { return (mouseY - topPos) / scale; }

    /**
     * Cards are filled row by row, with index i in column i % cols. Any width added by the 220
     * minimum is split evenly on both sides; for example, one column starts at 12 + (220 - 24 -
     * 100) / 2 = 60.
     */
    private int cardX(int i) { return PAD + (layoutW - 2 * PAD - (cols * CARD_W + (cols - 1) * GAP)) / 2 + i % cols * (CARD_W + GAP); }

    /**
     * Row i / cols, starting below the header, the padding and the gold rule.
     */
    private int cardY(int i) { return HEADER + PAD + 3 + i / cols * (CARD_H + GAP); }

    /** kind: 0 = save button (empty slot), 1 = teleport button (above delete), 2 = delete button */
    private int[] button(int i, int kind) {
        // A button spans the card width minus MARGIN on each side, and by default sits MARGIN
        // above the card's bottom edge.
        int x = cardX(i) + MARGIN, y = cardY(i) + CARD_H - MARGIN - BTN_H;
        boolean tp = homes().get(i).set();
        // On a set home the teleport button moves up by one button height plus half a margin (20
        // pixels) so it sits above delete; the save button on an empty card keeps the bottom
        // position.
        if (tp && kind == 1) y -= BTN_H + MARGIN / 2;
        return new int[]{x, y, CARD_W - 2 * MARGIN, BTN_H};
    }

    /** the small edit/confirm button on a filled card, top right */
    private int[] renameButton(int i) { return new int[]{cardX(i) + CARD_W - 15, cardY(i) + 3, 12, 12}; }

    /**
     * Opens the text box over card i's name, first dropping any other open edit without sending
     * it.
     */
    private void startEditing(int i) {
        stopEditing(false);
        editing = i;
        // The box is a real widget drawn outside the scaled pose, so its panel position is turned
        // into screen pixels here; its height of 14 is not scaled.
        int bx = (int) (leftPos + (cardX(i) + 6) * scale), by = (int) (topPos + (cardY(i) + 38) * scale);
        nameBox = new EditBox(font, bx, by, (int) ((CARD_W - 12) * scale), 14,
                Component.translatable("screen.velvora.home_name"));
        nameBox.setMaxLength(HomesMenu.NAME_LENGTH);
        nameBox.setValue(homes().get(i).name());
        // The box starts with the stored name, and when emptied it shows the slot label, with
        // slots numbered from 1.
        nameBox.setHint(Component.translatable("screen.velvora.home_slot", i + 1));
        addRenderableWidget(nameBox);
        // Focus is set on both the screen and the box so typing reaches it at once.
        setFocused(nameBox);
        nameBox.setFocused(true);
    }

    /**
     * With save true, a Rename for the edited slot is sent only when the text differs from the
     * stored name. When no edit is open, the method just resets the fields.
     */
    private void stopEditing(boolean save) {
        if (editing >= 0 && nameBox != null) {
            if (save && !nameBox.getValue().equals(homes().get(editing).name()))
                PacketDistributor.sendToServer(new HomeNet.Rename(editing, nameBox.getValue()));
            removeWidget(nameBox);
        }
        editing = -1;
        nameBox = null;
    }

    @Override
    public boolean keyPressed(int key, int scan, int mods) {
        // While a name is being edited, every key is consumed here and never reaches the default
        // screen handling.
        if (nameBox != null) {
            if (key == 257 || key == 335) { // enter
                stopEditing(true);
                return true;
            }
            if (key == 256) { // esc cancels the edit rather than closing the menu
                stopEditing(false);
                return true;
            }
            // Other keys go to the box, and its result is ignored.
            nameBox.keyPressed(key, scan, mods);
            return true; // keep inventory keybinds (E) from closing the screen mid-edit
        }
        return super.keyPressed(key, scan, mods);
    }

    @Override
    public boolean charTyped(char c, int mods) {
        // Typed characters go only to the box while editing; otherwise they get the default
        // handling.
        if (nameBox != null) return nameBox.charTyped(c, mods);
        return super.charTyped(c, mods);
    }

    /**
     * Rectangles are {x, y, width, height}, with the right and bottom edges excluded.
     */
    private static boolean inside(int[] r, double x, double y) { return x >= r[0] && x < r[0] + r[2] && y >= r[1] && y < r[1] + r[3]; }

    /**
     * The close square sits in the header's top right corner, level with the title.
     */
    private int[] closeButton() { return new int[]{layoutW - PAD - CLOSE, PAD - 4, CLOSE, CLOSE}; }

    // ==== rendering ====

    @Override
    protected void renderBg(GuiGraphics gfx, float partialTick, int mouseX, int mouseY) {
        // The mouse is converted first so the hover tests below use the same coordinates as the
        // translated and scaled drawing.
        double mx = lx(mouseX), my = ly(mouseY);
        gfx.pose().pushPose();
        gfx.pose().translate(leftPos, topPos, 0);
        gfx.pose().scale(scale, scale, 1);

        gfx.fill(0, 0, layoutW, layoutH, PANEL);

        // title
        gfx.pose().pushPose();
        gfx.pose().translate(PAD, PAD - 4, 0);
        // The title is drawn at double size, so the 8-pixel font becomes 16 high, and the count
        // line therefore sits at PAD + 16.
        gfx.pose().scale(2.0f, 2.0f, 1f);
        gfx.drawString(font, title.copy().withStyle(ChatFormatting.BOLD), 0, 0, WHITE, true);
        gfx.pose().popPose();

        // The number of set homes is passed with the total slot count to the translated count
        // text.
        long set = homes().stream().filter(HomesMenu.Home::set).count();
        gfx.drawString(font, Component.translatable("screen.velvora.homes_count", set, homes().size()),
                PAD, PAD + 16, LIGHT, true);

        // close
        int[] cb = closeButton();
        gfx.fill(cb[0], cb[1], cb[0] + cb[2], cb[1] + cb[3], inside(cb, mx, my) ? 0xFF5A5A5A : 0xFF333333);
        gfx.drawCenteredString(font, "x", cb[0] + cb[2] / 2, cb[1] + (cb[3] - 8) / 2, WHITE);

        // A gold rule 3 pixels high runs under the header; layoutHeight and cardY both allow for
        // it.
        gfx.fill(0, HEADER, layoutW, HEADER + 3, GOLD);

        for (int i = 0; i < homes().size(); i++) drawCard(gfx, i, homes().get(i), mx, my);

        gfx.pose().popPose();
    }

    /**
     * Draws one card in panel coordinates, using mx and my (in the same coordinates) for hover
     * colours.
     */
    private void drawCard(GuiGraphics gfx, int i, HomesMenu.Home home, double mx, double my) {
        int x = cardX(i), y = cardY(i), cx = x + CARD_W / 2;
        gfx.fill(x, y, x + CARD_W, y + CARD_H, CARD_BORDER);
        gfx.fill(x + 1, y + 1, x + CARD_W - 1, y + CARD_H - 1, CARD);

        gfx.pose().pushPose();
        // Item icons are 16 pixels, so at double scale they are 32 wide, and cx - 16 centres them.
        gfx.pose().translate(cx - 16, y + MARGIN - 2, 0);
        gfx.pose().scale(2.0f, 2.0f, 1f);
        gfx.renderItem(home.set() ? savedIcon : emptyIcon, 0, 0);
        gfx.pose().popPose();

        if (editing != i) { // while editing, the text box sits here instead
            // A set home with a non-empty name shows that name cut to 80 pixels wide; empty slots
            // and unnamed homes show the numbered slot label.
            Component name = home.set() && !home.name().isEmpty()
                    ? Component.literal(font.plainSubstrByWidth(home.name(), CARD_W - 20))
                    : Component.translatable("screen.velvora.home_slot", i + 1);
            gfx.drawCenteredString(font, name.copy().withStyle(ChatFormatting.BOLD), cx, y + 42,
                    home.set() ? GOLD : GREY);
        }
        if (home.set()) {
            int[] pb = renameButton(i);
            gfx.fill(pb[0], pb[1], pb[0] + pb[2], pb[1] + pb[3], inside(pb, mx, my) ? 0xFF5A5A5A : 0xFF333333);
            // While its own card is being edited the button shows a check mark, because clicking
            // it then saves.
            gfx.drawCenteredString(font, editing == i ? "✔" : "✎", pb[0] + pb[2] / 2, pb[1] + 2, WHITE);
        }

        if (home.set()) {
            gfx.drawCenteredString(font, home.world(), cx, y + 54, LIGHT);
            gfx.drawCenteredString(font, home.x() + ", " + home.y() + ", " + home.z(), cx, y + 64, GREY);
            drawButton(gfx, button(i, 1), Component.translatable("screen.velvora.teleport"), GREEN, GREEN_HOVER, mx, my);
            drawButton(gfx, button(i, 2), Component.translatable("screen.velvora.delete"), RED, RED_HOVER, mx, my);
        } else {
            gfx.drawCenteredString(font, Component.translatable("screen.velvora.empty"), cx, y + 58, GREY);
            drawButton(gfx, button(i, 0), Component.translatable("screen.velvora.save_here"), GREEN, GREEN_HOVER, mx, my);
        }
    }

    /**
     * The fill switches to the hover colour while the mouse is inside; the label is centred for
     * the 8-pixel font.
     */
    private void drawButton(GuiGraphics gfx, int[] b, Component label, int color, int hover, double mx, double my) {
        gfx.fill(b[0], b[1], b[0] + b[2], b[1] + b[3], inside(b, mx, my) ? hover : color);
        gfx.drawCenteredString(font, label.copy().withStyle(ChatFormatting.BOLD), b[0] + b[2] / 2, b[1] + (b[3] - 8) / 2, WHITE);
    }

    /**
     * Left empty so the default title and inventory labels are not drawn over the panel.
     */
    @Override
    protected void renderLabels(GuiGraphics gfx, int mouseX, int mouseY) {}

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only left clicks are handled here; any other button goes straight to the default
        // handling.
        if (button == 0) {
            double mx = lx(mouseX), my = ly(mouseY);
            // Checks run in this order: close, rename buttons, clicks inside the text box, then
            // card buttons.
            if (inside(closeButton(), mx, my)) { onClose(); return true; }
            for (int i = 0; i < homes().size(); i++) {
                if (homes().get(i).set() && inside(renameButton(i), mx, my)) {
                    if (editing == i) stopEditing(true); // the check mark saves the name
                    else startEditing(i);
                    minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
                    return true;
                }
            }
            // The box is tested with raw screen coordinates because the widget lives in screen
            // space.
            if (nameBox != null && nameBox.isMouseOver(mouseX, mouseY)) return nameBox.mouseClicked(mouseX, mouseY, button);
            // Reaching this point means the click missed the close button, every rename button and
            // the box.
            stopEditing(true); // clicking anywhere else saves the name
            for (int i = 0; i < homes().size(); i++) {
                // Set homes have teleport and delete buttons, and empty slots have only save,
                // matching what drawCard shows.
                for (int kind : homes().get(i).set() ? new int[]{1, 2} : new int[]{0}) {
                    if (inside(button(i, kind), mx, my)) {
                        // button ids: save = 3i, teleport = 3i+1, delete = 3i+2
                        minecraft.gameMode.handleInventoryButtonClick(menu.containerId, i * 3 + kind);
                        minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
                        return true;
                    }
                }
            }
        }
        // Clicks that hit nothing get the default container handling.
        return super.mouseClicked(mouseX, mouseY, button);
    }

}
