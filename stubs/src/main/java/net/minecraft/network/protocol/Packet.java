// Stand-in for the game's network packet.
package net.minecraft.network.protocol;

import javax.annotation.Nullable;

/**
 * A packet for listeners of type T. The stand-in sends no packets over a wire: sending one to a
 * player prints what that player would see.
 */
public interface Packet<T> {
    /** The output line for the player named {@code player}, or null when nothing shows. */
    @Nullable
    String standinLine(String player);
}
