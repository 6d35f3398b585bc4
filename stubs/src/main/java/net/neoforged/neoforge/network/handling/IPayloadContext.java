// Stand-in for NeoForge's payload context.
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

/** Where a payload came from, and a way back to the main thread. */
public interface IPayloadContext {
    /** The player: the sender on the server, the local player on the client. */
    Player player();

    /** Runs the task on the main thread (queued on {@code standin.Tasks}). */
    void enqueueWork(Runnable task);
}
