// Stand-in for the game's base screen of a container menu.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;

/**
 * The screen of a menu the server opened: a centred panel of imageWidth x imageHeight at
 * (leftPos, topPos), the background, the widgets, the items in the menu's slots, the labels and
 * the carried item at the mouse. A click on a slot goes to the server; E and Escape close the menu.
 */
public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    /** GLFW code of the E key, the inventory key. */
    private static final int INVENTORY_KEY = 69;

    protected int imageWidth = 176;
    protected int imageHeight = 166;
    protected int titleLabelX = 8;
    protected int titleLabelY = 6;
    protected int inventoryLabelX = 8;
    protected int inventoryLabelY = imageHeight - 94;
    protected int leftPos;
    protected int topPos;
    protected final T menu;
    protected final Component playerInventoryTitle = Component.literal("Inventory");

    protected AbstractContainerScreen(T menu, Inventory inventory, Component title) {
        super(title);
        this.menu = menu;
    }

    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        renderBg(g, partialTick, mouseX, mouseY);
        g.pose().pushPose();
        g.pose().translate(leftPos, topPos, 0);
        for (Slot s : menu.slots) {
            if (s.hasItem()) g.renderItem(s.getItem(), s.x, s.y);
        }
        renderLabels(g, mouseX, mouseY);
        g.pose().popPose();
        if (!menu.getCarried().isEmpty()) g.renderItem(menu.getCarried(), mouseX - 8, mouseY - 8);
    }

    protected abstract void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY);

    /** The title and the inventory caption, in panel coordinates. */
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        g.drawString(font, title, titleLabelX, titleLabelY, 0xFF404040, false);
        g.drawString(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, 0xFF404040, false);
    }

    /** The tooltip of the item under the mouse. */
    protected void renderTooltip(GuiGraphics g, int mouseX, int mouseY) {
        Slot s = slotAt(mouseX, mouseY);
        if (s != null && s.hasItem()) g.renderTooltip(font, s.getItem(), mouseX, mouseY);
    }

    private Slot slotAt(double mouseX, double mouseY) {
        for (Slot s : menu.slots) {
            double x = mouseX - leftPos - s.x, y = mouseY - topPos - s.y;
            if (x >= -1 && x < 17 && y >= -1 && y < 17) return s;
        }
        return null;
    }

    @Override
    public boolean keyPressed(int key, int scan, int mods) {
        if (super.keyPressed(key, scan, mods)) return true;
        if (key == INVENTORY_KEY) {
            onClose();
            return true;
        }
        return false;
    }

    /** Widgets first, then a slot: picking up or putting down, as the server's menu does it. */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (super.mouseClicked(mouseX, mouseY, button)) return true;
        Slot s = slotAt(mouseX, mouseY);
        if (s == null) return false;
        minecraft.gameMode.handleInventoryMouseClick(menu, menu.slots.indexOf(s), button,
                hasShiftDown() ? ClickType.QUICK_MOVE : ClickType.PICKUP);
        return true;
    }

    /** Closes the menu on the server too. */
    @Override
    public void onClose() {
        minecraft.player.closeContainer();
        super.onClose();
    }
}
