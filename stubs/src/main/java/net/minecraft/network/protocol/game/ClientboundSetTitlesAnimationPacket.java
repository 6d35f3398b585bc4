// Stand-in for the game's title timing packet.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

/** Sets how long titles fade in, stay and fade out (in ticks); nothing is printed for it. */
public class ClientboundSetTitlesAnimationPacket implements Packet<ClientGamePacketListener> {
    public ClientboundSetTitlesAnimationPacket(int fadeIn, int stay, int fadeOut) {
    }

    @Override
    public String standinLine(String player) {
        return null;
    }
}
