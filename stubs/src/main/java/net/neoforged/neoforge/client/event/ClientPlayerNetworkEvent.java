// Stand-in for NeoForge's ClientPlayerNetworkEvent.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

/** Posted on the game bus when the local client's connection changes. */
public abstract class ClientPlayerNetworkEvent extends Event {
    /** The local player is leaving the server (logged out or disconnected). */
    public static class LoggingOut extends ClientPlayerNetworkEvent {
    }
}
