// Stand-in for NeoForge's RegisterTicketControllersEvent (mod-bus event that registers ticket controllers).
package net.neoforged.neoforge.common.world.chunk;

import net.neoforged.bus.api.Event;

/** Posted on each mod bus at start-up; every controller a mod uses must be registered here. */
public class RegisterTicketControllersEvent extends Event {
    public void register(TicketController controller) {
        TicketController.register(controller);
    }
}
