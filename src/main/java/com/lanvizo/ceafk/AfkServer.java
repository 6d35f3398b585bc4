/*
 * Tracks each online player's last movement or interaction and decides once per second whether to
 * warn or disconnect an idle player, skipping AFK and exempt players. AFK state itself lives in
 * AfkData and is toggled through setAfk, which then refreshes chunk priority, the client panel,
 * the tab list and every client's AFK list. tick runs on every server tick: every 100 ticks it
 * re-measures load and recomputes priority, on every tick it lets AfkPriority work with the
 * current busy flag, and every 20 ticks it runs the idle check. stopped resets ACTIVITY and busy
 * when the server stops.
 */
package com.lanvizo.ceafk;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/**
 * AFK mode and the two protections it grants: AFK players count as active so the idle
 * kick does not fire, and AFK players keep their chunks loaded (at lower priority when the
 * server is lagging — that part lives in {@link AfkPriority}).
 */
public final class AfkServer {
    /** Last observed position, rotation and activity time of a player. */
    private static final class Activity {
        /**
         * Null until the first per-second check or setIdle records a position; lastActive starts
         * at the time the record is created.
         */
        Vec3 pos;
        float yaw, pitch;
        long lastActive = System.currentTimeMillis();
        /**
         * Set once the idle warning has been sent, so it goes out only once per idle stretch; any
         * activity clears it.
         */
        boolean warned;
    }

    /**
     * Held in memory only and keyed by player UUID; records of players who went offline are
     * dropped at the end of each idle check, and all are dropped on stop.
     */
    private static final Map<UUID, Activity> ACTIVITY = new HashMap<>();
    /** Whether the server is currently considered busy (average tick time above the threshold). */
    static boolean busy;

    private AfkServer() {}

    /**
     * Turns the two-character sequence backslash-n in config text into real line breaks for
     * disconnect screens.
     */
    static String fmt(String s) {
        return s.replace("\\n", "\n");
    }

    public static boolean isAfk(ServerPlayer p) {
        return AfkData.get(p.server).afk(p.getUUID());
    }

    /** Turn AFK on or off (via command, GUI buttons, or automatically on login). */
    public static void setAfk(ServerPlayer p, boolean on) {
        AfkData data = AfkData.get(p.server);
        // Returns early when nothing changes, so a repeated /afk on sends no duplicate messages or
        // packets.
        if (data.afk(p.getUUID()) == on) return;
        if (on) data.afk.add(p.getUUID());
        else data.afk.remove(p.getUUID());
        data.setDirty();
        // Resets the idle clock, so switching AFK off starts a fresh idle period instead of
        // kicking at once.
        active(p);
        if (on) {
            p.sendSystemMessage(Component.literal(
                    "AFK mode on. You won't be kicked for being idle and the area around you "
                            + "stays loaded (at lower priority while the server is busy). You "
                            + "can lock your computer; move your mouse or press a key when "
                            + "you're back.").withStyle(ChatFormatting.GREEN));
            title(p, Component.literal("AFK").withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD),
                    Component.literal("You can lock your computer").withStyle(ChatFormatting.GRAY));
        } else {
            p.sendSystemMessage(Component.literal("Welcome back! AFK mode is off.")
                    .withStyle(ChatFormatting.YELLOW));
        }
        // These calls come after the data change because each of them reads the updated AFK set.
        AfkPriority.recompute(p.server);
        Net.sendState(p);
        p.refreshTabListName();
        Net.broadcastAfkPlayers(p.server);
    }

    static void stopped() {
        ACTIVITY.clear();
        busy = false;
        AfkPriority.stopped();
    }

    /** Per-server-tick work: busy detection, chunk priority, and the idle-kick warning. */
    static void tick(MinecraftServer server) {
        int t = server.getTickCount();

        if (t % 100 == 0) { // every 5s: measure server load, hysteresis between thresholds
            // Converts nanoseconds to milliseconds, e.g. 62_500_000 ns gives 62.5 ms per tick.
            double mspt = server.getAverageTickTimeNanos() / 1_000_000.0;
            boolean was = busy;
            // Two thresholds keep busy from flipping on every check: it turns on above BUSY_MSPT
            // and off only below CALM_MSPT, so a value between them keeps the previous state.
            if (!busy && mspt > AfkConfig.get(AfkConfig.BUSY_MSPT)) busy = true;
            else if (busy && mspt < AfkConfig.get(AfkConfig.CALM_MSPT)) busy = false;
            if (was != busy)
                CeAfk.LOG.info("Server {} ({} ms/tick): chunks only AFK players keep loaded {}",
                        busy ? "busy" : "calm again", Math.round(mspt),
                        busy ? "now run slower" : "run at full speed again");
            AfkPriority.recompute(server);
        }
        AfkPriority.tick(server, busy);

        if (t % 20 != 0) return; // the rest runs once per second
        AfkData data = AfkData.get(server);
        long now = System.currentTimeMillis();
        boolean kickOn = AfkConfig.get(AfkConfig.IDLE_KICK);
        long warnMs = AfkConfig.get(AfkConfig.WARN_MINUTES) * 60_000L;
        long kickMs = AfkConfig.get(AfkConfig.KICK_MINUTES) * 60_000L;
        Set<UUID> online = new HashSet<>();
        // Iterates a snapshot, since disconnecting a player inside the loop can change the live
        // list.
        for (ServerPlayer p : List.copyOf(server.getPlayerList().getPlayers())) {
            online.add(p.getUUID());
            Activity a = ACTIVITY.computeIfAbsent(p.getUUID(), k -> new Activity());
            Vec3 pos = p.position();
            // The outer test stores a new position whenever none exists or it changed. The inner
            // test counts only a real change against an earlier record as activity, so the first
            // sight of a player just sets a baseline. Moves up to 0.1 blocks (squared distance
            // 0.01) and turns up to one degree are ignored.
            if (a.pos == null || a.pos.distanceToSqr(pos) > 0.01
                    || Math.abs(a.yaw - p.getYRot()) > 1 || Math.abs(a.pitch - p.getXRot()) > 1) {
                if (a.pos != null && (a.pos.distanceToSqr(pos) > 0.01
                        || Math.abs(a.yaw - p.getYRot()) > 1 || Math.abs(a.pitch - p.getXRot()) > 1)) {
                    a.lastActive = now; // moved or turned since the last check
                    a.warned = false;
                }
                a.pos = pos;
                a.yaw = p.getYRot();
                a.pitch = p.getXRot();
            }

            boolean afk = data.afk(p.getUUID());
            boolean inBackupLobby = p.level().dimension().location().toString().equals("cebackup:lobby");
            // Exempt players: the idle kick is off, the player is AFK, is in dimension
            // cebackup:lobby, has the bypass permission level or is a spectator.
            if (!kickOn || afk || inBackupLobby
                    || p.hasPermissions(AfkConfig.get(AfkConfig.BYPASS_PERMISSION))
                    || p.isSpectator()) {
                if (afk) {
                    // AFK players are refreshed every second, so leaving AFK never finds an old
                    // idle time.
                    a.lastActive = now;
                    a.warned = false;
                }
                continue;
            }
            long idle = now - a.lastActive;
            if (idle >= kickMs) {
                CeAfk.LOG.info("Disconnecting {}: idle for {} min without AFK mode",
                        p.getGameProfile().getName(), idle / 60_000L);
                p.connection.disconnect(Component.literal(fmt(AfkConfig.get(AfkConfig.IDLE_MESSAGE))));
                // Dropping the record means a player who rejoins starts with a new activity
                // record.
                ACTIVITY.remove(p.getUUID());
            } else if (idle >= warnMs && !a.warned) {
                a.warned = true;
                // Counts whole minutes rounded down, with at least one shown: with kick at 15 and
                // idle at 14.5 minutes, the half minute divides to 0 and is shown as 1.
                long left = Math.max(1, (kickMs - idle) / 60_000L);
                p.sendSystemMessage(Component.literal("You've been idle for " + (idle / 60_000L)
                        + " minutes. You'll be disconnected in " + left
                        + " minutes unless you move or turn on AFK mode with ")
                        .withStyle(ChatFormatting.GOLD)
                        .append(Component.literal("/afk").withStyle(s -> s
                                .withColor(ChatFormatting.YELLOW).withUnderlined(true)
                                .withClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/afk"))))
                        .append(Component.literal(".").withStyle(ChatFormatting.GOLD)));
                title(p, Component.literal("Are you there?").withStyle(ChatFormatting.GOLD),
                        Component.literal("Type /afk to stay online while away").withStyle(ChatFormatting.YELLOW));
            }
        }
        // Removes the records of players not seen in this pass.
        ACTIVITY.keySet().retainAll(online);
    }

    /** Any interaction (chat, commands) counts as activity against the idle kick. */
    public static void active(ServerPlayer p) {
        // Creates the record when none exists yet, e.g. for a chat message before the first tick
        // check.
        Activity a = ACTIVITY.computeIfAbsent(p.getUUID(), k -> new Activity());
        a.lastActive = System.currentTimeMillis();
        a.warned = false;
    }

    /** Milliseconds with no movement or interaction, as used by the idle-kick check. */
    public static long idleMillis(ServerPlayer p) {
        Activity a = ACTIVITY.get(p.getUUID());
        // Returns zero for players with no record yet.
        return a == null ? 0 : System.currentTimeMillis() - a.lastActive;
    }

    /** Pretend a player has been idle for this long. */
    public static void setIdle(ServerPlayer p, long millis) {
        Activity a = ACTIVITY.computeIfAbsent(p.getUUID(), k -> new Activity());
        // Storing the current position and rotation keeps the next check from treating the player
        // as having moved and resetting the time.
        a.pos = p.position();
        a.yaw = p.getYRot();
        a.pitch = p.getXRot();
        a.lastActive = System.currentTimeMillis() - millis;
        a.warned = false;
    }

    static void title(ServerPlayer p, Component title, Component sub) {
        // Fades in over 10 ticks, stays 60 and fades out over 20; the subtitle is sent before the
        // title so both show together.
        p.connection.send(new ClientboundSetTitlesAnimationPacket(10, 60, 20));
        p.connection.send(new ClientboundSetSubtitleTextPacket(sub));
        p.connection.send(new ClientboundSetTitleTextPacket(title));
    }
}
