// Stand-in for the game's set-subtitle packet.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;

/** Shows a subtitle under the title. */
public class ClientboundSetSubtitleTextPacket implements Packet<ClientGamePacketListener> {
    private final Component text;

    public ClientboundSetSubtitleTextPacket(Component text) {
        this.text = text;
    }

    @Override
    public String standinLine(String player) {
        return "[subtitle → " + player + "] " + text.getString();
    }
}
