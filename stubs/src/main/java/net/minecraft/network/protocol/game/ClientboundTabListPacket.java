// Stand-in for the game's tab list header/footer packet.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;

/** Sets the text above and below the player list. */
public class ClientboundTabListPacket implements Packet<ClientGamePacketListener> {
    private final Component header;
    private final Component footer;

    public ClientboundTabListPacket(Component header, Component footer) {
        this.header = header;
        this.footer = footer;
    }

    @Override
    public String standinLine(String player) {
        return "[tablist → " + player + "] " + header.getString() + " | " + footer.getString();
    }
}
