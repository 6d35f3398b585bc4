/*
 * Shows each player a sidebar built entirely from per-player packets, against an objective that
 * exists only on the client. tick drains the dirty set and calls update. update serialises the
 * current lines plus the title into a key and sends packets only when that key differs from the
 * one cached in sent. Each line is a score holder named cemoney_l plus its index. forget and
 * resend clear the cache so the next update sends the create packets again.
 */
package com.lanvizo.cemoney;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.scores.Scoreboard;

/** The scoreboard sidebar — Money, Rank and Votes (when the ranks bridge is loaded), Online
 *  and an optional footer — sent to each player with per-player packets. */
public final class Sidebar {

    private Sidebar() {}

    /**
     * Objective name used by every packet; the client keys the board and its scores by it.
     */
    private static final String OBJ = "cemoney_sb";
    /**
     * A private scoreboard that exists only to construct the Objective. Nothing is added to the
     * server's real scoreboard.
     */
    private static final Scoreboard DUMMY = new Scoreboard();
    private static final Map<UUID, List<String>> sent = new HashMap<>(); // last lines sent; title last
    /**
     * Players whose board needs rebuilding; every access goes through synchronized(dirty).
     */
    private static final Set<UUID> dirty = new HashSet<>();

    /** Request a rebuild of this player's board on the next tick. */
    public static void markDirty(UUID id) {
        synchronized (dirty) { dirty.add(id); }
    }

    public static void forget(UUID id) {
        // Sends no packets; the next update finds no cache entry and sends the create and display
        // packets.
        sent.remove(id);
    }

    public static boolean enabled(ServerPlayer p) {
        // The global config switch and the player's own opt-out must both allow the board.
        return MoneyConfig.get().sidebar && !Money.accounts(p.server).sidebarOff.contains(p.getUUID());
    }

    /** Updates every player if {@code all} is true, otherwise only the ones marked dirty. */
    public static void tick(MinecraftServer server, boolean all) {
        Set<UUID> now;
        // Copying and clearing under the lock means marks added while the loop runs land in the
        // next tick instead of being lost.
        synchronized (dirty) { now = new HashSet<>(dirty); dirty.clear(); }
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            if (all || now.contains(p.getUUID())) update(p);
        }
    }

    public static List<Component> lines(ServerPlayer p) {
        MinecraftServer server = p.server;
        long bal = Money.balance(server, p.getUUID());
        // Fetched unconditionally but only read inside the RanksBridge.loaded() branch.
        RanksBridge.Info info = RanksBridge.info(server, p.getUUID());
        List<Component> l = new ArrayList<>();
        l.add(Component.literal(" ")); // blank line under the title
        l.add(label("⛃ Money ").append(Component.literal(Money.compact(bal)).withStyle(ChatFormatting.GREEN, ChatFormatting.BOLD)));
        if (RanksBridge.loaded()) {
            l.add(label("⚙ Rank ").append(Component.literal(info.rank()).withStyle(info.color(), ChatFormatting.BOLD)));
            l.add(label("✔ Votes ").append(Component.literal(String.valueOf(info.votes()))
                    .withStyle(ChatFormatting.AQUA, ChatFormatting.BOLD)));
            l.add(Component.literal("  /vote").withStyle(ChatFormatting.YELLOW)
                    .append(Component.literal(" to rank up").withStyle(ChatFormatting.GRAY)));
        }
        l.add(label("☺ Online ").append(Component.literal(String.valueOf(server.getPlayerCount())).withStyle(ChatFormatting.WHITE)));
        l.add(Component.literal("  ")); // trailing blank line above the footer
        String footer = MoneyConfig.get().sidebarFooter;
        // The line count varies. Without ranks there are 4 lines, with ranks 7, plus 1 for a
        // non-blank footer; update relies on this when clearing leftover holders.
        if (footer != null && !footer.isBlank()) l.add(Component.literal(footer).withStyle(ChatFormatting.DARK_GRAY));
        return l;
    }

    private static net.minecraft.network.chat.MutableComponent label(String s) {
        return Component.literal(s).withStyle(ChatFormatting.GRAY);
    }

    static net.minecraft.world.scores.Objective objective() {
        Component title = Component.literal(MoneyConfig.get().sidebarTitle)
                .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD);
        // Rebuilt on each call so it carries the current configured title. The blank number format
        // hides the score numbers the INTEGER render type would otherwise show.
        return new net.minecraft.world.scores.Objective(DUMMY, OBJ, net.minecraft.world.scores.criteria.ObjectiveCriteria.DUMMY,
                title, net.minecraft.world.scores.criteria.ObjectiveCriteria.RenderType.INTEGER, false,
                net.minecraft.network.chat.numbers.BlankFormat.INSTANCE);
    }

    /** Push or refresh this player's board — a no-op when nothing changed. */
    public static void update(ServerPlayer p) {
        if (!enabled(p)) {
            // Method 1 removes the objective. It is sent only when the cache shows the board was
            // on, so a player who never had one gets no packet.
            if (sent.remove(p.getUUID()) != null) // was on — take it back off
                p.connection.send(new net.minecraft.network.protocol.game.ClientboundSetObjectivePacket(objective(), 1));
            return;
        }
        List<Component> lines = lines(p);
        // What counts as "changed": the lines AND the current title.
        List<String> key = new ArrayList<>();
        for (Component c : lines) {
            // Serialising to JSON turns the change check into a plain string comparison.
            key.add(Component.Serializer.toJson(c, p.registryAccess()));
        }
        // The title is stored last, so a title change alone forces a resend.
        key.add(MoneyConfig.get().sidebarTitle);
        List<String> old = sent.get(p.getUUID());
        if (key.equals(old)) return; // nothing changed
        var obj = objective();
        if (old == null) {
            // Method 0 creates the objective; the display packet then puts it in the sidebar slot.
            p.connection.send(new net.minecraft.network.protocol.game.ClientboundSetObjectivePacket(obj, 0)); // create
            p.connection.send(new net.minecraft.network.protocol.game.ClientboundSetDisplayObjectivePacket(
                    net.minecraft.world.scores.DisplaySlot.SIDEBAR, obj));
        } else {
            // Method 2 changes the existing objective's title.
            p.connection.send(new net.minecraft.network.protocol.game.ClientboundSetObjectivePacket(obj, 2)); // retitle
            // Clear score holders for lines that no longer exist.
            for (int i = lines.size(); i < old.size() - 1; i++) // the last key entry is the title
                p.connection.send(new net.minecraft.network.protocol.game.ClientboundResetScorePacket("cemoney_l" + i, OBJ));
        }
        for (int i = 0; i < lines.size(); i++) {
            p.connection.send(new net.minecraft.network.protocol.game.ClientboundSetScorePacket(
                    "cemoney_l" + i, OBJ, lines.size() - i, java.util.Optional.of(lines.get(i)),
                    java.util.Optional.of(net.minecraft.network.chat.numbers.BlankFormat.INSTANCE)));
        }
        // The key is cached only after all the packets have been sent.
        sent.put(p.getUUID(), key);
    }

    /** Drop the cached state so the next update sends everything fresh. */
    public static void resend(ServerPlayer p) {
        sent.remove(p.getUUID());
        update(p);
    }
}
