/*
 * Sets up the homes mod: it registers the homes menu type, the rename payload and the /homes
 * command, which opens the menu with the caller's saved homes. The menu type is built with the
 * NeoForge extension so the client constructs its menu through HomesMenu.fromNetwork from the
 * homes the server sends. Client-only setup, the screen for the menu type, runs only on a client
 * distribution.
 */
package com.velvora;

import com.velvora.client.ClientSetup;

import net.minecraft.commands.Commands;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Mod entry point: the homes menu, its payload and the {@code /homes} command. */
@Mod(Velvora.MOD_ID)
public final class Velvora {

    public static final String MOD_ID = "velvora";

    static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(Registries.MENU, MOD_ID);

    public static final DeferredHolder<MenuType<?>, MenuType<HomesMenu>> HOMES_MENU =
            MENUS.register("homes", () -> IMenuTypeExtension.create(HomesMenu::fromNetwork));

    public Velvora(IEventBus modBus) {
        MENUS.register(modBus);
        HomeNet.register(modBus);
        // Anyone may open their own homes; the console has no homes, so getPlayerOrException
        // fails there.
        NeoForge.EVENT_BUS.addListener(RegisterCommandsEvent.class, e -> e.getDispatcher().register(
                Commands.literal("homes").executes(c -> {
                    HomesMenu.open(c.getSource().getPlayerOrException());
                    return 1;
                })));

        if (FMLEnvironment.dist.isClient()) ClientSetup.init(modBus);
    }
}
