// Stand-in for the VoteRanks mod's entry class.
package com.lanvizo.voteranks;

import net.neoforged.fml.common.Mod;

/** The stand-in VoteRanks mod; its data is {@link VoteData}, its ranks {@link VRConfig}. */
@Mod("voteranks")
public final class VoteRanks {
}
