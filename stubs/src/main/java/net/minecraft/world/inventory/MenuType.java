// Stand-in for the game's menu type.
package net.minecraft.world.inventory;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;

/**
 * A kind of menu. The client side of a menu is built from the extra data the server wrote
 * when it opened the menu ({@link #standinCreate}).
 */
public final class MenuType<T extends AbstractContainerMenu> {
    private final IMenuTypeExtension.ContainerFactory<T> factory;

    public MenuType(IMenuTypeExtension.ContainerFactory<T> factory) {
        this.factory = factory;
    }

    /** Host glue: builds the client's menu from the opening's extra data. */
    public T standinCreate(int id, Inventory inventory, RegistryFriendlyByteBuf buf) {
        return factory.create(id, inventory, buf);
    }
}
