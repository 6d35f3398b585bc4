// Stand-in for NeoForge's LoadingValidationCallback (a controller's check of saved tickets).
package net.neoforged.neoforge.common.world.chunk;

import net.minecraft.server.level.ServerLevel;

/** Runs when a level loads, with the tickets the controller held when the level was saved. */
@FunctionalInterface
public interface LoadingValidationCallback {
    void validateTickets(ServerLevel level, TicketHelper ticketHelper);
}
