// Stand-in for the game's block sound set.
package net.minecraft.world.level.block;

/** The sounds a block makes; nothing here plays them, so each set is only a name for the block properties. */
public final class SoundType {
    public static final SoundType NETHERITE_BLOCK = new SoundType();
    public static final SoundType COPPER = new SoundType();

    private SoundType() {}
}
