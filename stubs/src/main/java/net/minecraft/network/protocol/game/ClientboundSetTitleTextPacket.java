// Stand-in for the game's set-title packet.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;

/** Shows a title in the middle of the screen. */
public class ClientboundSetTitleTextPacket implements Packet<ClientGamePacketListener> {
    private final Component text;

    public ClientboundSetTitleTextPacket(Component text) {
        this.text = text;
    }

    @Override
    public String standinLine(String player) {
        return "[title → " + player + "] " + text.getString();
    }
}
