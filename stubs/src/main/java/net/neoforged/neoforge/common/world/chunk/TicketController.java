// Stand-in for NeoForge's TicketController (a mod's handle for forcing chunks to stay loaded).
package net.neoforged.neoforge.common.world.chunk;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;

/**
 * Forces chunks on behalf of an owner. It must be registered (RegisterTicketControllersEvent)
 * before use; its callback checks the tickets a level saved when that level loads again.
 */
public final class TicketController {
    private static final Map<ResourceLocation, TicketController> REGISTERED = new LinkedHashMap<>();

    private final ResourceLocation id;
    @Nullable
    private final LoadingValidationCallback callback;

    public TicketController(ResourceLocation id, @Nullable LoadingValidationCallback callback) {
        this.id = id;
        this.callback = callback;
    }

    /** Adds or removes the owner's ticket on one chunk; true when that changed anything. */
    public boolean forceChunk(ServerLevel level, BlockPos owner, int chunkX, int chunkZ, boolean add, boolean ticking) {
        if (REGISTERED.get(id) != this) {
            throw new IllegalArgumentException("Ticket controller " + id + " is not registered");
        }
        return level.standinTickets().force(id, owner.immutable(), chunkX, chunkZ, add, ticking);
    }

    static void register(TicketController controller) {
        if (REGISTERED.containsKey(controller.id)) {
            throw new IllegalArgumentException("Ticket controller " + controller.id + " registered twice");
        }
        REGISTERED.put(controller.id, controller);
    }

    /** The registered controller with that id, or null. */
    @Nullable
    static TicketController get(ResourceLocation id) {
        return REGISTERED.get(id);
    }

    @Nullable
    LoadingValidationCallback callback() {
        return callback;
    }
}
