/*
 * Runs a world backup as a state machine driven by tick on the server thread. start sets up a chat
 * countdown. When it ends, begin moves every player to the lobby, saves once, turns off saving in
 * every level and starts a daemon thread. That thread zips the world folder into a temporary file
 * and then renames it. While it runs, each tick refreshes a boss bar from the byte counter and
 * waits for the thread to end. finish then turns saving back on, restores each player from the
 * stash, reports success or the caught failure, and prunes old archives.
 */
package com.lanvizo.cebackup;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.BossEvent;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.fml.loading.FMLPaths;

/**
 * The state machine: countdown, lobby, ZIP, return with the stash.
 * The worker thread counts the bytes it copies; the server tick only reads
 * that count for the progress bar.
 */
public final class Backup {

    public enum Phase { IDLE, COUNTDOWN, ZIPPING }

    /**
     * The worker thread never touches phase; it writes only DONE, total and failure.
     */
    static Phase phase = Phase.IDLE;
    private static long countdownEnd;
    /**
     * The seconds value last broadcast; -1 forces an announcement on the first countdown tick.
     */
    private static int lastAnnounced = -1;

    private static final AtomicLong DONE = new AtomicLong();
    /**
     * Bytes to copy. It starts at 1 and is never set below 1, so progress never divides by zero
     * before the worker has measured the files.
     */
    private static volatile long total = 1;
    private static volatile Thread worker;
    /**
     * Set by the worker when zipping throws. finish reads it only after the thread has ended.
     */
    private static volatile Throwable failure;
    private static volatile Path output;
    private static ServerBossEvent bar;
    private static String reason = "";

    private Backup() {
    }

    public static boolean running() {
        return phase != Phase.IDLE;
    }

    /** True while the ZIP is written and players wait in the lobby. */
    public static boolean inLobbyPhase() {
        return phase == Phase.ZIPPING;
    }

    /** Starts the countdown; returns a message for whoever asked. */
    public static String start(MinecraftServer server, String why) {
        // A second start while one is running changes nothing, not even the reason.
        if (running()) return "A backup is already running.";
        reason = why;
        phase = Phase.COUNTDOWN;
        // With warnSeconds at 30 the countdown ends 30000 ms from now; at 0 the next tick begins
        // at once.
        countdownEnd = System.currentTimeMillis()
                + BackupConfig.get(BackupConfig.WARN_SECONDS) * 1000L;
        lastAnnounced = -1;
        CeBackup.LOG.info("Backup starting ({}), countdown {} s", why,
                BackupConfig.get(BackupConfig.WARN_SECONDS));
        return "Backup starting in " + BackupConfig.get(BackupConfig.WARN_SECONDS)
                + " seconds.";
    }

    /** Cancels while the countdown lasts (the world is untouched). */
    public static boolean cancel() {
        // Only the countdown can be cancelled; once zipping has begun, players are in the lobby
        // and saving is off.
        if (phase != Phase.COUNTDOWN) return false;
        phase = Phase.IDLE;
        return true;
    }

    // ---- Chat ----

    static void broadcast(MinecraftServer server, Component c) {
        // false sends it to chat rather than to the action bar.
        server.getPlayerList().broadcastSystemMessage(c, false);
    }

    // ---- Server loop ----

    static void tick(MinecraftServer server) {
        switch (phase) {
            case COUNTDOWN -> countdown(server);
            case ZIPPING -> zipping(server);
            default -> {
            }
        }
    }

    private static void countdown(MinecraftServer server) {
        long left = countdownEnd - System.currentTimeMillis();
        // Seconds are rounded up: with 4001 ms left it shows 5, and with 1 ms left it shows 1.
        // begin runs on the first tick at or after the end.
        int secs = (int) Math.ceil(left / 1000.0);
        if (left <= 0) {
            begin(server);
            return;
        }
        // Announces at 30, at 10, at each of the last five seconds and once at the start, each
        // value only once. With warnSeconds at 45, messages come at 45, 30, 10, 5, 4, 3, 2 and 1.
        if (secs != lastAnnounced && (secs == 30 || secs == 10 || secs <= 5
                || lastAnnounced == -1)) {
            lastAnnounced = secs;
            broadcast(server, Component.literal("⚙ World backup in " + secs
                            + (secs == 1 ? " second" : " seconds") + ". You'll wait in "
                            + "the backup lobby with a progress bar, then go back exactly "
                            + "where you were with all your things.")
                    .withStyle(ChatFormatting.GOLD));
        }
    }

    /** End of countdown: a brief flush, send everyone, zip in background. */
    private static void begin(MinecraftServer server) {
        ServerLevel lobby = Lobby.level(server);
        // Nothing has been changed yet at this point, so going back to IDLE is enough.
        if (lobby == null) {
            broadcast(server, Component.literal("The backup couldn't start: the "
                    + "lobby world is missing.").withStyle(ChatFormatting.RED));
            phase = Phase.IDLE;
            return;
        }
        Lobby.build(lobby);
        bar = new ServerBossEvent(Component.literal("Backing up the world..."),
                BossEvent.BossBarColor.YELLOW,
                BossEvent.BossBarOverlay.PROGRESS);
        bar.setProgress(0f);
        // Loops over a copy, so the loop doesn't rely on the live player list staying the same
        // while players are sent.
        for (ServerPlayer p : List.copyOf(server.getPlayerList().getPlayers())) {
            Lobby.send(p);
            bar.addPlayer(p);
        }

        // Save once so the files on disk are consistent, then stop saving
        // until the ZIP is written.
        server.saveEverything(true, true, true);
        for (ServerLevel level : server.getAllLevels()) level.noSave = true;

        // The counters are reset before the phase changes, so the first bar update can't show the
        // last run's value.
        DONE.set(0);
        total = 1;
        failure = null;
        phase = Phase.ZIPPING;

        // All paths are absolute and normalized, so the worker's startsWith and relativize compare
        // paths in the same form.
        Path world = server.getWorldPath(LevelResource.ROOT)
                .toAbsolutePath().normalize();
        // The lobby dimension's folder inside the world, left out of the archive.
        Path lobbyDir = DimensionType.getStorageFolder(Lobby.KEY, world)
                .toAbsolutePath().normalize();
        Path folder = FMLPaths.GAMEDIR.get().resolve(BackupConfig.get(BackupConfig.FOLDER))
                .toAbsolutePath().normalize();
        // The name carries the local date and time to the minute. A second backup in the same
        // minute replaces the first through the move at the end of zip.
        output = folder.resolve("world-" + LocalDateTime.now().format(
                DateTimeFormatter.ofPattern("yyyy-MM-dd_HH-mm")) + ".zip");
        // A fresh list, so the worker keeps a fixed skip list even if the config value changes.
        List<String> skip = new ArrayList<>(BackupConfig.get(BackupConfig.SKIP));

        worker = new Thread(() -> zip(world, lobbyDir, folder, output, skip),
                "Create Economy backup");
        // A daemon thread, so a running worker doesn't keep the JVM alive at shutdown.
        worker.setDaemon(true);
        worker.start();

        broadcast(server, Component.literal("⚙ Backing up the world. Hang tight, "
                        + "you'll be sent back when it's done.")
                .withStyle(ChatFormatting.YELLOW));
    }

    private static void zipping(MinecraftServer server) {
        // refresh the bar every 10 ticks
        if (server.getTickCount() % 10 == 0 && bar != null) {
            float f = Math.min(1f, DONE.get() / (float) Math.max(1, total));
            bar.setProgress(f);
            bar.setName(Component.literal("Backing up the world...  "
                    + Math.round(f * 100) + "%"));
        }
        // Reads the volatile field once, so the null check and isAlive look at the same thread.
        Thread w = worker;
        // finish runs on the first tick after the worker ends, whether it worked or failed; until
        // then players stay in the lobby.
        if (w != null && w.isAlive()) return;
        // the ZIP is written (or it failed)
        finish(server);
    }

    private static void finish(MinecraftServer server) {
        // Saving comes back on first, then players are restored, then the result is reported.
        for (ServerLevel level : server.getAllLevels()) level.noSave = false;
        phase = Phase.IDLE;
        worker = null;
        if (bar != null) {
            bar.removeAllPlayers();
            bar = null;
        }
        for (ServerPlayer p : List.copyOf(server.getPlayerList().getPlayers())) {
            Stash.restore(p);
        }
        if (failure != null) {
            CeBackup.LOG.error("Backup failed", failure);
            broadcast(server, Component.literal("The backup didn't finish ("
                            + failure.getMessage() + "). Everyone's back; staff will "
                            + "look into it.").withStyle(ChatFormatting.RED));
        } else {
            // Size in whole megabytes, rounded down; if the size can't be read, the log shows 0.
            long mb = 0;
            try {
                mb = Files.size(output) / (1024 * 1024);
            } catch (IOException ignored) {
            }
            CeBackup.LOG.info("Backup done: {} ({} MB)", output, mb);
            broadcast(server, Component.literal("✔ Backup done. Welcome back!")
                    .withStyle(ChatFormatting.GREEN));
            // Old archives are pruned only after a success, so a failed run never deletes earlier
            // backups.
            prune(output.getParent());
        }
    }

    // ---- ZIP (worker thread) ----

    private static boolean skipped(Path world, Path p, Path lobbyDir, List<String> skip) {
        // Anything under the lobby folder is skipped by path, before the skip list is checked.
        if (p.startsWith(lobbyDir)) return true;
        // The path relative to the world, with forward slashes. A skip entry such as bluemap
        // matches bluemap and bluemap/x, but not bluemapx.
        String rel = world.relativize(p).toString().replace('\\', '/');
        for (String s : skip) {
            if (rel.equals(s) || rel.startsWith(s + "/")) return true;
        }
        return false;
    }

    private static void zip(Path world, Path lobbyDir, Path folder, Path out,
                            List<String> skip) {
        try {
            Files.createDirectories(folder);
            List<Path> files = new ArrayList<>();
            long[] size = {0};
            Files.walkFileTree(world, new SimpleFileVisitor<>() {
                @Override
                public FileVisitResult preVisitDirectory(Path dir,
                                                         BasicFileAttributes a) {
                    // The world root itself is always entered. Any other directory is pruned if it
                    // is skipped or lies in the backup folder, so a backup folder inside the world
                    // never gets archived.
                    return dir.equals(world) || !skipped(world, dir, lobbyDir, skip)
                            && !dir.startsWith(folder)
                            ? FileVisitResult.CONTINUE : FileVisitResult.SKIP_SUBTREE;
                }

                @Override
                public FileVisitResult visitFile(Path file, BasicFileAttributes a) {
                    // Files are checked again because skip entries can name single files, such as
                    // session.lock.
                    if (!skipped(world, file, lobbyDir, skip)) {
                        files.add(file);
                        size[0] += a.size();
                    }
                    return FileVisitResult.CONTINUE;
                }
            });
            // The sum of the sizes seen during the walk. If files grow afterwards, the min(1, ...)
            // in the progress formula caps the bar at full.
            total = Math.max(1, size[0]);

            // The archive is written under a .part name and moved into place at the end, so a
            // world-*.zip name appears only for a finished archive, and prune ignores the part
            // file.
            Path tmp = out.resolveSibling(out.getFileName() + ".part");
            byte[] buf = new byte[65536];
            try (ZipOutputStream zos = new ZipOutputStream(
                    new BufferedOutputStream(Files.newOutputStream(tmp),
                            1 << 20))) {
                zos.setLevel(1); // fast compression
                // Every entry goes under a folder named after the world directory, so the archive
                // unpacks as one folder.
                String top = world.getFileName().toString() + "/";
                for (Path f : files) {
                    // A file that can't be opened is left out before its entry is started; a
                    // read error after that fails the backup instead of keeping a cut-off file.
                    InputStream in;
                    try {
                        in = Files.newInputStream(f);
                    } catch (IOException skipIt) {
                        CeBackup.LOG.warn("Skipped {} in the backup: {}", f,
                                skipIt.toString());
                        continue;
                    }
                    zos.putNextEntry(new ZipEntry(top
                            + world.relativize(f).toString().replace('\\', '/')));
                    try (in) {
                        int n;
                        while ((n = in.read(buf)) > 0) {
                            zos.write(buf, 0, n);
                            DONE.addAndGet(n);
                        }
                    }
                    zos.closeEntry();
                }
            }
            Files.move(tmp, out, StandardCopyOption.REPLACE_EXISTING);
        } catch (Throwable t) {
            failure = t; // reported on the server thread
        }
    }

    private static void prune(Path folder) {
        try (Stream<Path> s = Files.list(folder)) {
            // Only names starting with world- and ending in .zip count, so part files and other
            // files in the folder are left alone.
            List<Path> zips = new ArrayList<>(s.filter(p ->
                    p.getFileName().toString().startsWith("world-")
                            && p.toString().endsWith(".zip")).toList());
            // The names hold the date and time in fixed-width fields, so reverse name order puts
            // the newest first.
            zips.sort(Comparator.comparing(Path::getFileName).reversed());
            // Everything from index keep onward is deleted: with keep at 3 and five archives, the
            // two oldest go.
            for (int i = BackupConfig.get(BackupConfig.KEEP);
                 i < zips.size(); i++) {
                Files.deleteIfExists(zips.get(i));
                CeBackup.LOG.info("Deleted old backup {}", zips.get(i)
                        .getFileName());
            }
        } catch (IOException e) {
            CeBackup.LOG.warn("Couldn't tidy old backups: {}", e.toString());
        }
    }

    /** Progress 0..1 of the ZIP. */
    public static float progress() {
        // The same formula as the boss bar, for callers outside the tick.
        return Math.min(1f, DONE.get() / (float) Math.max(1, total));
    }

    static ServerBossEvent bar() {
        return bar;
    }

    /** The server stopped in the middle: drop state (next start is clean). */
    static void stopped() {
        // Going back to IDLE lets start accept a new backup. The bar reference is dropped without
        // removing players from it.
        phase = Phase.IDLE;
        bar = null;
    }
}
