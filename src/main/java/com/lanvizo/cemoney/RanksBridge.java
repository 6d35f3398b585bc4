/*
 * Gives the money code VoteRanks data without a hard dependency: info returns a player's rank
 * name, color and vote count, and leaderboard returns every voter in ranked order for Podiums.top.
 * Both public methods check the LOADED flag and catch any Throwable, so a missing mod or a failure
 * inside VoteRanks yields an empty Info or an empty list instead of an error.
 */
package com.lanvizo.cemoney;

import com.lanvizo.voteranks.VRConfig;
import com.lanvizo.voteranks.VoteData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.server.MinecraftServer;
import net.neoforged.fml.ModList;

/**
 * Soft link to VoteRanks. All VoteRanks access lives in a nested
 * class that is only touched after a ModList check; without
 * VoteRanks every call returns an empty result.
 */
public final class RanksBridge {
    /** A player's rank display data; empty name = ranks don't apply. */
    public record Info(String rank, ChatFormatting color, int votes) {}
    /** One row of the vote leaderboard. */
    public record Row(UUID id, String name, int votes, String rank, int color) {}

    /**
     * Checked once when the class initializes; the mod list stays fixed while the game runs.
     */
    private static final boolean LOADED = ModList.get().isLoaded("voteranks");

    private RanksBridge() {}

    public static boolean loaded() { return LOADED; }

    public static Info info(MinecraftServer server, UUID id) {
        if (!LOADED) return new Info("", ChatFormatting.GRAY, 0);
        try {
            return Impl.info(server, id);
        } catch (Throwable t) {
            return new Info("", ChatFormatting.GRAY, 0);
        }
    }

    /** Voted players, by votes descending, then by name. */
    public static List<Row> leaderboard(MinecraftServer server) {
        if (!LOADED) return List.of();
        try {
            return Impl.rows(server);
        } catch (Throwable t) {
            return List.of();
        }
    }

    private static final class Impl {
        static Info info(MinecraftServer server, UUID id) {
            VoteData.Entry e = VoteData.get(server).get(id);
            int votes = e == null ? 0 : e.votes;
            VRConfig cfg = VRConfig.get();
            VRConfig.Rank r = cfg.rank(cfg.rankFor(votes));
            // With no rank for the vote count, the name is "None" rather than empty.
            if (r == null) return new Info("None", ChatFormatting.GRAY, votes);
            return new Info(r.name, RanksBridge.color(r.color), votes);
        }

        static List<Row> rows(MinecraftServer server) {
            VRConfig cfg = VRConfig.get();
            List<Row> out = new ArrayList<>();
            for (Map.Entry<UUID, VoteData.Entry> en : VoteData.get(server).all().entrySet()) {
                VoteData.Entry e = en.getValue();
                if (e.votes <= 0) continue; // the leaderboard is voters only
                VRConfig.Rank r = cfg.rank(cfg.rankFor(e.votes));
                ChatFormatting c = r == null
                        ? ChatFormatting.GRAY : RanksBridge.color(r.color);
                // A stored name is preferred; a null or empty one falls back to Money.nameOf on
                // the player's UUID.
                String name = e.name != null && !e.name.isEmpty()
                        ? e.name : Money.nameOf(server, en.getKey());
                out.add(new Row(en.getKey(), name, e.votes,
                        r == null ? "" : r.name, c.getColor() == null ? 0xAAAAAA : c.getColor()));
            }
            // Most votes first; equal counts are ordered by name ignoring case, so alpha with 5
            // votes comes before Beta with 5.
            out.sort((a, b) -> a.votes() != b.votes()
                    ? Integer.compare(b.votes(), a.votes())
                    : a.name().compareToIgnoreCase(b.name()));
            return out;
        }
    }

    static ChatFormatting color(String name) {
        ChatFormatting f = name == null ? null : ChatFormatting.getByName(name);
        // A null, unknown or non-color name such as bold gives white.
        return f != null && f.isColor() ? f : ChatFormatting.WHITE;
    }
}
