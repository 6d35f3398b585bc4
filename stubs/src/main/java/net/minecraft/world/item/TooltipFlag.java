// Stand-in for the game's tooltip mode.
package net.minecraft.world.item;

/** Whether a tooltip is built in advanced mode (F3+H). */
public interface TooltipFlag {
    /** The ordinary tooltip. */
    TooltipFlag NORMAL = () -> false;

    boolean isAdvanced();
}
