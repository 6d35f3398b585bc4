// Stand-in for the game's "anything that names an item" interface.
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

/** Something an item stack can be made from. */
public interface ItemLike {
    Item asItem();
}
