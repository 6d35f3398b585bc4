// Stand-in for the game's server side of a player's connection.
package net.minecraft.server.network;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import standin.Out;

/**
 * A player's connection as the server sees it ({@code ServerPlayer.connection}). Packets are not
 * sent anywhere: each prints the line that player would see.
 */
public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;

    public ServerGamePacketListenerImpl(MinecraftServer server, ServerPlayer player) {
        this.player = player;
    }

    /** Prints what the packet shows the player (titles, tab list, sidebar...). */
    public void send(Packet<?> packet) {
        String line = packet.standinLine(player.getGameProfile().getName());
        if (line != null) Out.line(line);
    }

    /** Whether the client has the mods' payload channels: every client but a vanilla one. */
    public boolean hasChannel(CustomPacketPayload.Type<?> type) {
        return !player.standinVanilla;
    }

    /** Drops the player with a reason shown on their disconnect screen. */
    public void disconnect(Component reason) {
        player.server.getPlayerList().standinDisconnect(player, reason);
    }
}
