// Stand-in for NeoForge's ServerLifecycleEvent (base of the server start and stop events).
package net.neoforged.neoforge.event.server;

import net.minecraft.server.MinecraftServer;
import net.neoforged.bus.api.Event;

/** A step in the server's life, posted on the game bus. */
public abstract class ServerLifecycleEvent extends Event {
    private final MinecraftServer server;

    protected ServerLifecycleEvent(MinecraftServer server) {
        this.server = server;
    }

    /** The server this step belongs to. */
    public MinecraftServer getServer() { return server; }
}
