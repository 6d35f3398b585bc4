// Stand-in for the game's entity spawn category.
package net.minecraft.world.entity;

/** Which spawning group an entity type belongs to; nothing spawns naturally here. */
public enum MobCategory {
    MISC
}
