// Stand-in for NeoForge's ServerChatEvent.
package net.neoforged.neoforge.event;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/** Posted when a player sends a chat message; cancelling it keeps the message from being shown. */
public class ServerChatEvent extends Event implements ICancellableEvent {
    private final ServerPlayer player;
    private final String rawText;

    public ServerChatEvent(ServerPlayer player, String rawText) {
        this.player = player;
        this.rawText = rawText;
    }

    /** The player who chatted. */
    public ServerPlayer getPlayer() { return player; }

    /** The text as the player typed it. */
    public String getRawText() { return rawText; }
}
