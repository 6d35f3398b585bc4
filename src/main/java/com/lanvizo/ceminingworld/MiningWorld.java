/*
 * Runs a weekly reset of one configured dimension, driven by NeoForge server events. Before the
 * worlds load, a JSON state is read that holds the last wipe time, a reset counter and a forced
 * flag. If a scheduled reset has passed since the last wipe, or a reset was forced, the
 * dimension's folder is deleted and the counter goes up. While the server runs, a check once a
 * second warns players before the world closes, then sends everyone out while it is closed. The
 * travel and arrival handlers keep out players below permission level 2. Players who enter are
 * stamped with the counter, so at login a stale stamp shows they were left in a wiped world.
 */
package com.lanvizo.ceminingworld;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityTravelToDimensionEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerAboutToStartEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Resets one dimension every week: players are sent out, nobody can get in, the world's files
 * are deleted on the next server start, and the new world is generated fresh the first time a
 * player goes in. The border is applied again once the server has started.
 *
 * <p>The reset state is kept in {@code ceminingworld.json} in the root of the server's world
 * folder, outside the folder that is deleted.
 */
@Mod(MiningWorld.MOD_ID)
public final class MiningWorld {

    public static final String MOD_ID = "ceminingworld";

    static final Logger LOG = LoggerFactory.getLogger("Mining World");

    /**
     * Pretty printing keeps the state file readable and editable by hand.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /** Stamped on players so the ones who logged out in a wiped world can be sent out. */
    private static final String TAG = "ceminingworld_reset";

    /**
     * Stored as-is in the JSON file; resetId starts at 1 so it never equals the 0 read from a
     * player who has no stamp.
     */
    public static final class State {
        public long lastWipe;
        public int resetId = 1;
        public boolean forceWipe;
    }

    /**
     * Holds defaults until beforeWorldsLoad calls load; every later reader uses whatever instance
     * is here at the time.
     */
    static State state = new State();

    /**
     * Warning minute values already sent in the current countdown, so each one is sent only once.
     */
    private static final Set<Integer> WARNED = new HashSet<>();
    /**
     * Lets the closing message be logged once per server run; beforeWorldsLoad clears it.
     */
    private static boolean wasClosed;

    public MiningWorld(ModContainer container, IEventBus modBus) {
        container.registerConfig(ModConfig.Type.COMMON, MwConfig.SPEC);

        // LOW priority makes this run after the normal-priority listeners of the same event.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOW, ServerAboutToStartEvent.class,
                e -> beforeWorldsLoad(e.getServer()));
        NeoForge.EVENT_BUS.addListener(ServerStartedEvent.class, e -> applyBorder(e.getServer()));
        NeoForge.EVENT_BUS.addListener(ServerTickEvent.Post.class, e -> tick(e.getServer()));
        NeoForge.EVENT_BUS.addListener(EntityTravelToDimensionEvent.class, MiningWorld::onTravel);
        NeoForge.EVENT_BUS.addListener(PlayerEvent.PlayerChangedDimensionEvent.class,
                e -> onArrive(e.getEntity()));
        NeoForge.EVENT_BUS.addListener(PlayerEvent.PlayerLoggedInEvent.class,
                e -> onLogin(e.getEntity()));
        NeoForge.EVENT_BUS.addListener(RegisterCommandsEvent.class, MiningWorld::commands);
    }

    // ---- time -----------------------------------------------------------------------

    static boolean enabled() { return MwConfig.get(MwConfig.ENABLED); }

    static ResourceKey<Level> worldKey() {
        return ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse(MwConfig.get(MwConfig.WORLD)));
    }

    static ZoneId zone() { return ZoneId.systemDefault(); }

    static long lastReset(long now) {
        return Schedule.lastReset(now, Schedule.day(MwConfig.get(MwConfig.RESET_DAY)),
                Schedule.time(MwConfig.get(MwConfig.RESET_TIME)), zone());
    }

    static long nextReset(long now) {
        return Schedule.nextReset(now, Schedule.day(MwConfig.get(MwConfig.RESET_DAY)),
                Schedule.time(MwConfig.get(MwConfig.RESET_TIME)), zone());
    }

    /**
     * A forced reset closes the world at once, whatever the schedule says; otherwise Schedule
     * decides from the last wipe, the closing lead time and the reset day and time.
     */
    public static boolean closed(long now) {
        return state.forceWipe || Schedule.closed(now, state.lastWipe,
                MwConfig.get(MwConfig.CLOSE_MINUTES),
                Schedule.day(MwConfig.get(MwConfig.RESET_DAY)),
                Schedule.time(MwConfig.get(MwConfig.RESET_TIME)), zone());
    }

    // ---- state ----------------------------------------------------------------------

    static Path stateFile(MinecraftServer server) {
        return server.getWorldPath(LevelResource.ROOT).resolve("ceminingworld.json");
    }

    static void load(MinecraftServer server) {
        Path file = stateFile(server);
        // Cleared first, so a missing, empty or unreadable file all fall into the first-run branch
        // below, and resetId starts again at 1.
        state = null;
        try {
            if (Files.isRegularFile(file)) {
                state = GSON.fromJson(Files.readString(file, StandardCharsets.UTF_8), State.class);
            }
        } catch (Exception e) {
            LOG.warn("Could not read {}: {}", file, e.toString());
        }
        if (state == null) {
            // First run: the schedule starts now, so the world is not erased on first boot.
            state = new State();
            // Marking the most recent scheduled reset as already done means the check in
            // beforeWorldsLoad finds nothing due.
            state.lastWipe = lastReset(System.currentTimeMillis());
            save(server);
        }
    }

    static void save(MinecraftServer server) {
        try {
            // A failed write is only logged, so the state in memory can run ahead of the file
            // until the next save succeeds.
            Files.writeString(stateFile(server), GSON.toJson(state), StandardCharsets.UTF_8);
        } catch (IOException e) {
            LOG.warn("Could not save {}: {}", stateFile(server), e.toString());
        }
    }

    /** @return the folder that holds this dimension's files. */
    public static Path folder(MinecraftServer server) {
        return DimensionType.getStorageFolder(worldKey(), server.getWorldPath(LevelResource.ROOT));
    }

    // ---- the wipe -------------------------------------------------------------------

    /** Before the worlds are loaded, so it only has to wipe a folder that is not in use. */
    static void beforeWorldsLoad(MinecraftServer server) {
        // Clears the per-run flags first so a second server start in the same process begins
        // clean, even when the mod is switched off.
        WARNED.clear();
        wasClosed = false;
        if (!enabled()) return;

        load(server);
        long now = System.currentTimeMillis();
        long due = lastReset(now);
        // due is the reset time that Schedule.lastReset gives for now; if the last wipe is at or
        // after it, this week's reset is already done.
        if (!state.forceWipe && state.lastWipe >= due) {
            LOG.info("Mining world {} is up to date (next reset {}).",
                    worldKey().location(), Instant.ofEpochMilli(nextReset(now)));
            return;
        }

        if (worldKey() == Level.OVERWORLD) {
            // A mistake in the config must never delete the overworld.
            LOG.error("The mining world is set to the overworld; refusing to wipe it. Fix [miningWorld] world.");
            return;
        }

        Path folder = folder(server);
        // Both paths are made absolute and normalized so "..", or a path that only looks relative
        // to root, cannot slip past the startsWith test.
        Path root = server.getWorldPath(LevelResource.ROOT).toAbsolutePath().normalize();
        Path target = folder.toAbsolutePath().normalize();
        // With root /srv/world, /srv/world/dimensions/x passes, while /srv/world itself or
        // /srv/other is refused.
        if (!target.startsWith(root) || target.equals(root)) {
            // Only ever delete a folder strictly inside the world folder.
            LOG.error("Mining world folder {} is not inside the world folder; not wiping.", target);
            return;
        }

        try {
            // A one-element array, because the anonymous visitor can only change a captured
            // variable through a reference.
            int[] count = {0};
            if (Files.isDirectory(target)) {
                // walkFileTree calls postVisitDirectory only after a directory's contents are
                // visited, so files go first and the now empty directories after them; an
                // IOException stops the walk and leaves the rest in place.
                Files.walkFileTree(target, new SimpleFileVisitor<>() {
                    @Override public FileVisitResult visitFile(Path file, BasicFileAttributes attrs)
                            throws IOException {
                        Files.delete(file);
                        count[0]++;
                        return FileVisitResult.CONTINUE;
                    }
                    @Override public FileVisitResult postVisitDirectory(Path dir, IOException exc)
                            throws IOException {
                        Files.delete(dir);
                        return FileVisitResult.CONTINUE;
                    }
                });
            }
            // max keeps lastWipe from moving backward when a forced wipe runs after this week's
            // reset is already recorded.
            state.lastWipe = Math.max(due, state.lastWipe);
            // The new counter makes every player stamped before this wipe look stale at login.
            state.resetId++;
            state.forceWipe = false;
            save(server);
            LOG.info("Mining world {} reset: deleted {} files in {}. It is generated fresh as players go in (reset #{}).",
                    worldKey().location(), count[0], target, state.resetId);
        } catch (IOException e) {
            // The state is left alone, so the wipe is tried again at the next start.
            LOG.error("Could not wipe the mining world folder {}; it stays closed until the next start", target, e);
        }
    }

    /** Sets the mining world's border from the config, once the world exists. */
    static void applyBorder(MinecraftServer server) {
        if (!enabled()) return;
        ServerLevel level = server.getLevel(worldKey());
        int size = MwConfig.get(MwConfig.BORDER_SIZE);
        // A missing level or a size of 0 leaves the border alone.
        if (level == null || size <= 0) return;
        WorldBorder border = level.getWorldBorder();
        int x = MwConfig.get(MwConfig.BORDER_X);
        int z = MwConfig.get(MwConfig.BORDER_Z);
        // Only update when it's different, so we don't log a border change on every start.
        if (border.getSize() != size || border.getCenterX() != x || border.getCenterZ() != z) {
            border.setCenter(x, z);
            border.setSize(size);
            LOG.info("Mining world border set to {} x {} around {}, {}", size, size, x, z);
        }
    }

    // ---- keeping people out and on schedule -----------------------------------------

    static void tick(MinecraftServer server) {
        // Does the work on every 20th tick only, which is once a second at the normal tick rate;
        // 1200 ticks is one minute.
        if (!enabled() || server.getTickCount() % 20 != 0) return;
        // Re-apply the border once a minute in case it was changed.
        if (server.getTickCount() % 1200 == 0) applyBorder(server);

        long now = System.currentTimeMillis();
        ServerLevel level = server.getLevel(worldKey());

        // closed() also covers a forced reset, so after resetnow the world is emptied within about
        // a second.
        if (closed(now)) {
            if (!wasClosed) {
                wasClosed = true;
                LOG.info("Mining world {} closed for its reset; it is wiped when the server next starts.",
                        worldKey().location());
            }
            if (level != null) {
                // Copied because teleporting a player out removes them from level.players() during
                // the loop.
                for (ServerPlayer player : List.copyOf(level.players())) {
                    sendOut(server, player, "The mining world is resetting. It opens again, fresh, after the restart.");
                }
            }
            return;
        }

        // Warn the players in the world before it closes.
        long closesAt = nextReset(now) - MwConfig.get(MwConfig.CLOSE_MINUTES) * 60_000L;
        long left = closesAt - now;
        for (int minutes : MwConfig.get(MwConfig.WARN_MINUTES)) {
            // Each warning fires once within its 30 second window; a value leaves the set once
            // closing is more than a minute further away than it.
            if (left <= minutes * 60_000L && left > minutes * 60_000L - 30_000L && WARNED.add(minutes)) {
                Component msg = Component.literal(
                                "The mining world resets in " + minutes + (minutes == 1 ? " minute" : " minutes")
                                        + ". Everyone in it will be sent to spawn, and everything left there is lost.")
                        .withStyle(ChatFormatting.GOLD);
                if (level != null) {
                    for (ServerPlayer player : level.players()) player.sendSystemMessage(msg);
                }
            }
        }
        // So every value, whatever its size, is free again well before the next week's window.
        WARNED.removeIf(minutes -> left > (minutes + 1) * 60_000L);
    }

    static void sendOut(MinecraftServer server, ServerPlayer player, String why) {
        ServerLevel target = server.getLevel(ResourceKey.create(
                Registries.DIMENSION, ResourceLocation.parse(MwConfig.get(MwConfig.SEND_TO))));
        // Falls back to the overworld when sendTo is not loaded or names the mining world itself,
        // so nobody is sent back into it.
        if (target == null || target.dimension() == worldKey()) target = server.overworld();

        BlockPos spawn = target.getSharedSpawnPos();
        player.stopRiding();
        // Adding 0.5 puts the player at the centre of the spawn block.
        player.teleportTo(target, spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5,
                target.getSharedSpawnAngle(), 0);
        player.sendSystemMessage(Component.literal(why).withStyle(ChatFormatting.YELLOW));
    }

    static void onTravel(EntityTravelToDimensionEvent event) {
        if (!enabled() || event.getDimension() != worldKey()
                || !(event.getEntity() instanceof ServerPlayer player)) return;
        // Players with permission level 2 may still go in while it is closed.
        if (closed(System.currentTimeMillis()) && !player.hasPermissions(2)) {
            event.setCanceled(true);
            player.sendSystemMessage(Component.literal(
                    "The mining world is closed for its weekly reset. It opens again after the restart.")
                    .withStyle(ChatFormatting.RED));
        }
    }

    static void onArrive(Player entity) {
        if (!enabled() || !(entity instanceof ServerPlayer player)
                || player.level().dimension() != worldKey()) return;
        if (closed(System.currentTimeMillis()) && !player.hasPermissions(2)) {
            sendOut(player.server, player, "The mining world is closed for its weekly reset. It opens again after the restart.");
            return;
        }
        // The stamp records which reset of the world the player entered; onLogin compares it with
        // the current counter.
        player.getPersistentData().putInt(TAG, state.resetId);
        long next = nextReset(System.currentTimeMillis());
        player.sendSystemMessage(Component.literal(
                        "Mining world: wiped every week. Next reset: "
                                + ZonedDateTime.ofInstant(Instant.ofEpochMilli(next), zone())
                                        .format(DateTimeFormatter.ofPattern("EEEE HH:mm")) + " (server time). Don't leave anything here.")
                .withStyle(ChatFormatting.AQUA));
    }

    /** A player who was logged out when the world was wiped still has coordinates into it. */
    static void onLogin(Player entity) {
        if (!enabled() || !(entity instanceof ServerPlayer player)
                || player.level().dimension() != worldKey()) return;
        // The id tells us they were in the world when it was wiped, so they need moving out
        // even once it has come back.
        boolean oldWorld = player.getPersistentData().getInt(TAG) != state.resetId;
        if (oldWorld || closed(System.currentTimeMillis())) {
            // The move is queued as a server task instead of running inside the login event.
            player.getServer().execute(() -> sendOut(player.server, player,
                    oldWorld
                            ? "The mining world was reset while you were away, so you were sent to spawn."
                            : "The mining world is closed for its weekly reset."));
        }
    }

    // ---- /miningworld ---------------------------------------------------------------

    static void commands(RegisterCommandsEvent event) {
        // The bare command is open to everyone and only reports; resetnow needs permission level
        // 2. The return value is 1 on success and 0 when nothing was done.
        event.getDispatcher().register(Commands.literal("miningworld")
                .executes(c -> {
                    long now = System.currentTimeMillis();
                    if (!enabled()) {
                        c.getSource().sendSystemMessage(Component.literal("The mining world reset is switched off."));
                        return 0;
                    }
                    String when = ZonedDateTime.ofInstant(Instant.ofEpochMilli(nextReset(now)), zone())
                            .format(DateTimeFormatter.ofPattern("EEEE d MMM HH:mm"));
                    c.getSource().sendSystemMessage(Component.literal(closed(now)
                            ? "The mining world is closed for its reset; it opens after the restart."
                            : "The mining world resets " + when + " (server time)."));
                    return 1;
                })
                .then(Commands.literal("resetnow")
                        .requires(s -> s.hasPermission(2))
                        .executes(c -> {
                            if (!enabled()) {
                                c.getSource().sendFailure(Component.literal(
                                        "Switch the mod on first ([miningWorld] enabled in config/ceminingworld-common.toml)."));
                                return 0;
                            }
                            // Saved at once so the flag survives the restart; until then closed()
                            // is true and the tick sends everyone out, then beforeWorldsLoad wipes
                            // whatever the schedule says.
                            state.forceWipe = true;
                            save(c.getSource().getServer());
                            c.getSource().sendSystemMessage(Component.literal(
                                    "The mining world is closed now and everyone in it is sent out. It is wiped at the next server start."));
                            return 1;
                        })));
    }
}
