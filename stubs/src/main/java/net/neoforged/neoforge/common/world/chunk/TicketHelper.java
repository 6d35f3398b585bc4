// Stand-in for NeoForge's TicketHelper (saved tickets of one controller, handed to its callback).
package net.neoforged.neoforge.common.world.chunk;

import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;

/** One controller's saved tickets in one level, which its validation callback may remove. */
public class TicketHelper {
    private final ForcedChunkManager manager;
    private final ResourceLocation controller;

    TicketHelper(ForcedChunkManager manager, ResourceLocation controller) {
        this.manager = manager;
        this.controller = controller;
    }

    /** Tickets owned by block positions (a copy: removing while iterating is fine). */
    public Map<BlockPos, TicketSet> getBlockTickets() {
        return manager.ticketsOwnedBy(controller, BlockPos.class);
    }

    /** Tickets owned by entities, by UUID (a copy). */
    public Map<UUID, TicketSet> getEntityTickets() {
        return manager.ticketsOwnedBy(controller, UUID.class);
    }

    public void removeAllTickets(BlockPos owner) {
        manager.removeAll(controller, owner);
    }

    public void removeAllTickets(UUID owner) {
        manager.removeAll(controller, owner);
    }
}
