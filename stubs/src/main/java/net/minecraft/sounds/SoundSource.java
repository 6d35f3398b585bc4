// Stand-in for the game's sound categories.
package net.minecraft.sounds;

/** The categories the mods play sounds in. */
public enum SoundSource {
    BLOCKS,
    NEUTRAL,
    PLAYERS
}
