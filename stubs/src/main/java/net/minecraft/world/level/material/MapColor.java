// Stand-in for the game's map colour of a block.
package net.minecraft.world.level.material;

/** The colour a block shows on maps; nothing here draws maps, so each colour is only a name. */
public final class MapColor {
    public static final MapColor COLOR_ORANGE = new MapColor();
    public static final MapColor COLOR_GRAY = new MapColor();
    public static final MapColor GOLD = new MapColor();

    private MapColor() {}
}
