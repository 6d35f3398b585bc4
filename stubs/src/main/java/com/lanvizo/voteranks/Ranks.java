// Stand-in for VoteRanks' Ranks (a player's current rank).
package com.lanvizo.voteranks;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;

/** Looks up the rank a player's votes reach. */
public final class Ranks {
    /** The player's rank number (from 1, see {@link VRConfig#rank}), or 0 for none. */
    public static int rankOf(MinecraftServer server, UUID id) {
        VoteData.Entry e = VoteData.get(server).get(id);
        return VRConfig.get().rankFor(e == null ? 0 : e.votes);
    }
}
