// Stand-in for NeoForge's payload registration event.
package net.neoforged.neoforge.network.event;

import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/** Posted once on each mod bus (by the host) so mods register their payload channels. */
public class RegisterPayloadHandlersEvent extends Event {
    /** A registrar for channels of the given protocol version (versions are not checked). */
    public PayloadRegistrar registrar(String version) {
        return new PayloadRegistrar();
    }
}
