// Stand-in for NeoForge's ServerStoppedEvent.
package net.neoforged.neoforge.event.server;

import net.minecraft.server.MinecraftServer;

/** Posted after the server has stopped and saved. */
public class ServerStoppedEvent extends ServerLifecycleEvent {
    public ServerStoppedEvent(MinecraftServer server) {
        super(server);
    }
}
