// Stand-in for NeoForge's ServerAboutToStartEvent.
package net.neoforged.neoforge.event.server;

import net.minecraft.server.MinecraftServer;

/** Posted before any level exists. */
public class ServerAboutToStartEvent extends ServerLifecycleEvent {
    public ServerAboutToStartEvent(MinecraftServer server) {
        super(server);
    }
}
