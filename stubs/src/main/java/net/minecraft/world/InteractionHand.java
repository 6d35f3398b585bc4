// Stand-in for the game's hands.
package net.minecraft.world;

/** The hand a player uses. */
public enum InteractionHand {
    MAIN_HAND,
    OFF_HAND
}
