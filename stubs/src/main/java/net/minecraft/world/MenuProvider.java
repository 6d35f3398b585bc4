// Stand-in for the game's menu provider.
package net.minecraft.world;

import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.MenuConstructor;

/** Something that opens a titled menu for a player (ServerPlayer.openMenu). */
public interface MenuProvider extends MenuConstructor {
    Component getDisplayName();
}
