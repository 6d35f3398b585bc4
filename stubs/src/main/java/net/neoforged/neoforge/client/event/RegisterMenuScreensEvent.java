// Stand-in for NeoForge's RegisterMenuScreensEvent.
package net.neoforged.neoforge.client.event;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.bus.api.Event;

/** Posted on each mod bus at client setup: mods name the screen that shows each of their menu types. */
public class RegisterMenuScreensEvent extends Event {
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> FACTORIES = new HashMap<>();

    /** Makes the screen for a menu the server opened. */
    @FunctionalInterface
    public interface ScreenConstructor<M extends AbstractContainerMenu, U extends Screen> {
        U create(M menu, Inventory inventory, Component title);
    }

    public <M extends AbstractContainerMenu, U extends Screen> void register(MenuType<? extends M> type,
                                                                             ScreenConstructor<M, U> factory) {
        FACTORIES.put(type, factory);
    }

    /** The screen for a menu of this type, or null when none was registered. */
    @SuppressWarnings("unchecked")
    public static Screen standinCreate(MenuType<?> type, AbstractContainerMenu menu, Inventory inventory, Component title) {
        ScreenConstructor<AbstractContainerMenu, ?> factory = (ScreenConstructor<AbstractContainerMenu, ?>) FACTORIES.get(type);
        return factory == null ? null : factory.create(menu, inventory, title);
    }
}
