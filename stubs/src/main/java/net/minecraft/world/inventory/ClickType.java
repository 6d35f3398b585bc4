// Stand-in for the game's kinds of slot click.
package net.minecraft.world.inventory;

/** A plain click (pick up / put down) or a shift-click (quick move). */
public enum ClickType {
    PICKUP,
    QUICK_MOVE
}
