// Stand-in for VoteRanks' VRConfig (its rank list).
package com.lanvizo.voteranks;

import java.util.List;

import javax.annotation.Nullable;

/** The ranks a player earns by votes. The stand-in's list is fixed. */
public final class VRConfig {
    private static final VRConfig INSTANCE = new VRConfig();

    /** The ranks, lowest first; rank number n is {@code ranks.get(n - 1)}. */
    public final List<Rank> ranks = List.of(
            new Rank("Supporter", "green", 1),
            new Rank("Engineer", "aqua", 5),
            new Rank("Architect", "gold", 10),
            new Rank("Industrialist", "light_purple", 25));

    private VRConfig() {}

    public static VRConfig get() { return INSTANCE; }

    /** The rank with number {@code n} (from 1), or null for 0 or a number past the list. */
    @Nullable
    public Rank rank(int n) {
        return n >= 1 && n <= ranks.size() ? ranks.get(n - 1) : null;
    }

    /** The number of the highest rank the votes reach, or 0 for none. */
    public int rankFor(int votes) {
        int n = 0;
        for (int i = 0; i < ranks.size(); i++) if (votes >= ranks.get(i).votes) n = i + 1;
        return n;
    }

    /** One rank: its name, a colour name, and the votes it takes. */
    public static final class Rank {
        public final String name;
        public final String color;
        public final int votes;

        Rank(String name, String color, int votes) {
            this.name = name;
            this.color = color;
            this.votes = votes;
        }
    }
}
