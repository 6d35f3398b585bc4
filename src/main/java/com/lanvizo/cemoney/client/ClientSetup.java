/*
 * Registers client-only factories on the mod event bus: a screen for the vendor menu, a
 * block-entity renderer for the card vendor, and an entity renderer for the podium statue. init
 * has to receive the mod bus before these registration events fire, or nothing is registered.
 */
package com.lanvizo.cemoney.client;

import com.lanvizo.cemoney.Reg;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

public final class ClientSetup {
    private ClientSetup() {}

    public static void init(IEventBus modBus) {
        // Menu screen factories register on the mod bus.
        modBus.addListener((RegisterMenuScreensEvent e) ->
            e.register(Reg.VENDOR_MENU.get(), (menu, inv, title) -> new VendorScreen(menu, inv, title)));
        // Renderers register on the mod bus.
        modBus.addListener((EntityRenderersEvent.RegisterRenderers e) -> {
            e.registerBlockEntityRenderer(Reg.CARD_VENDOR_BE.get(), VendorRenderer::new);
            e.registerEntityRenderer(Reg.PODIUM_STATUE.get(), StatueRenderer::new);
        });
    }
}
