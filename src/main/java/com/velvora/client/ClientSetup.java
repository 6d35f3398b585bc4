/*
 * Registers the homes screen for the homes menu type on the mod event bus. Kept apart from the
 * entry class so a dedicated server never loads screen classes; init has to receive the mod bus
 * before the registration event fires, or the menu opens without a screen.
 */
package com.velvora.client;

import com.velvora.Velvora;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

public final class ClientSetup {
    private ClientSetup() {}

    public static void init(IEventBus modBus) {
        // Menu screen factories register on the mod bus.
        modBus.addListener((RegisterMenuScreensEvent e) ->
                e.register(Velvora.HOMES_MENU.get(), (menu, inv, title) -> new HomesScreen(menu, inv, title)));
    }
}
