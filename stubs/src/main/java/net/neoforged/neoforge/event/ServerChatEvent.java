// Stand-in for NeoForge's ServerChatEvent.
package net.neoforged.neoforge.event;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/** Posted when a player sends a chat message; cancelling it keeps the message from being shown. */
public class ServerChatEvent extends Event implements ICancellableEvent {
    private final ServerPlayer player;

    public ServerChatEvent(ServerPlayer player) {
        this.player = player;
    }

    /** The player who chatted. */
    public ServerPlayer getPlayer() { return player; }
}
