// Stand-in for NeoForge's TicketSet (the chunks one owner forces: non-ticking and ticking).
package net.neoforged.neoforge.common.world.chunk;

import it.unimi.dsi.fastutil.longs.LongSet;

/** The packed ChunkPos longs one owner forces, split by whether they also tick. */
public record TicketSet(LongSet nonTicking, LongSet ticking) {
}
