// Stand-in for the game's item rarity.
package net.minecraft.world.item;

/** How rare an item is (the game colours names by it; plain text here shows no colour). */
public enum Rarity {
    UNCOMMON,
    RARE
}
