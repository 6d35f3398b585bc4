// Stand-in for the game's client-side connection handler.
package net.minecraft.client.multiplayer;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

/** The local client's connection to the integrated server. */
public class ClientPacketListener {
    private final ServerPlayer player;

    public ClientPacketListener(ServerPlayer player) {
        this.player = player;
    }

    /** Whether both sides agreed on this payload channel (the same answer the server side has). */
    public boolean hasChannel(CustomPacketPayload.Type<?> type) {
        return player.connection.hasChannel(type);
    }
}
