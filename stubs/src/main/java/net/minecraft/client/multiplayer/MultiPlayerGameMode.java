// Stand-in for the game's client-side game mode (the client's requests about menus).
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;

import standin.Client;
import standin.Out;
import standin.Tasks;

/**
 * Sends the local player's menu clicks to the server: each prints its packet line and runs, as
 * the server's packet handler would, on the main thread against the player's open server menu.
 */
public class MultiPlayerGameMode {
    /** A menu button (the id is the menu's own); the server calls clickMenuButton. */
    public void handleInventoryButtonClick(int containerId, int buttonId) {
        ServerPlayer player = (ServerPlayer) Minecraft.getInstance().player;
        Out.line("[net ← " + Client.localName() + "] container_button_click");
        Tasks.add(() -> {
            AbstractContainerMenu menu = player.containerMenu;
            if (menu.containerId == containerId && menu.stillValid(player)) menu.clickMenuButton(player, buttonId);
        });
    }

    /**
     * A click on a slot of the client's open menu; the server calls clicked, then sends back the
     * stack the player now carries.
     */
    public void handleInventoryMouseClick(AbstractContainerMenu clientMenu, int slotId, int button, ClickType type) {
        ServerPlayer player = (ServerPlayer) Minecraft.getInstance().player;
        Out.line("[net ← " + Client.localName() + "] container_click");
        Tasks.add(() -> {
            AbstractContainerMenu menu = player.containerMenu;
            if (menu.containerId != clientMenu.containerId || !menu.stillValid(player)) return;
            menu.clicked(slotId, button, type, player);
            clientMenu.setCarried(menu.getCarried().copy());
        });
    }
}
