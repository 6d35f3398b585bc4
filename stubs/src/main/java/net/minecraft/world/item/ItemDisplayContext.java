// Stand-in for the game's item render contexts.
package net.minecraft.world.item;

/** Where an item is rendered. */
public enum ItemDisplayContext {
    GROUND
}
