// Stand-in for NeoForge's NeoForge class (the game event bus).
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;

/** Holds the game event bus, on which the server, player and world events are posted. */
public final class NeoForge {
    /** The game bus: mods add listeners, the host posts the events. */
    public static final IEventBus EVENT_BUS = BusBuilder.builder().build();
}
