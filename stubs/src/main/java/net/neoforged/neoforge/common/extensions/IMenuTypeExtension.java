// Stand-in for NeoForge's menu type extension (menus opened with extra data).
package net.neoforged.neoforge.common.extensions;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

/** Makes menu types whose client menu is built from extra data the server sends. */
public interface IMenuTypeExtension {
    /** A menu type built by the given client-side factory. */
    static <T extends AbstractContainerMenu> MenuType<T> create(ContainerFactory<T> factory) {
        return new MenuType<>(factory);
    }

    /** Builds a client-side menu from its id, the player's inventory and the extra data. */
    @FunctionalInterface
    interface ContainerFactory<T extends AbstractContainerMenu> {
        T create(int id, Inventory inventory, RegistryFriendlyByteBuf buf);
    }
}
