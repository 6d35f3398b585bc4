/*
 * Connects a backup process to server events. Every tick is passed to Backup, and once every 20
 * ticks a wall-clock schedule check may start a backup and players who fell below the lobby floor
 * are lifted back. While Backup reports its lobby phase, joining and respawning players are sent
 * into the lobby dimension, where damage is cancelled and travel out is blocked unless Lobby has
 * marked the player as leaving. After that phase, players with a stash get their things back
 * through Stash when they next join. Ops can start, cancel and query backups with the /backup
 * command.
 */
package com.lanvizo.cebackup;

import java.time.LocalDateTime;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityTravelToDimensionEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Entry point: wires the backup lifecycle to the game's events. */
@Mod(CeBackup.MOD_ID)
public final class CeBackup {
    public static final String MOD_ID = "cebackup";
    /**
     * Shared with Lobby and Stash for their error reports.
     */
    static final Logger LOG = LoggerFactory.getLogger("Create Economy Backups");
    /**
     * Holds the date and zero-padded minute, such as "2026-12-16 09:05", that last started a
     * scheduled backup; it is empty until the first one fires.
     */
    private static String lastScheduled = "";

    public CeBackup(ModContainer container, IEventBus modBus) {
        // Registers the settings that BackupConfig.get reads, including the schedule switch, the
        // times and the stash folder.
        container.registerConfig(ModConfig.Type.COMMON, BackupConfig.SPEC);

        NeoForge.EVENT_BUS.addListener(ServerTickEvent.Post.class, event -> {
            Backup.tick(event.getServer());
            // Backup.tick runs every tick, but the schedule and lobby-floor checks run once every
            // 20 ticks, about once a second at the normal rate.
            if (event.getServer().getTickCount() % 20 == 0) {
                schedule(event.getServer());
                keepInLobby(event.getServer());
            }
        });
        NeoForge.EVENT_BUS.addListener(ServerStoppedEvent.class, event -> Backup.stopped());

        // Players who disconnected mid-backup get their things back when
        // they rejoin, wherever the server puts them.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOW, PlayerEvent.PlayerLoggedInEvent.class, event -> {
            // LOW priority lets normal-priority listeners handle the login first. Only one branch
            // runs. During the lobby phase the player is sent in. Otherwise an existing stash is
            // restored. Otherwise a player left in the lobby with nothing stashed goes to the
            // overworld spawn.
            if (!(event.getEntity() instanceof ServerPlayer player)) return;
            if (Backup.inLobbyPhase()) {
                Lobby.send(player);
                // Adds the player to the progress bar Backup exposes, when there is one, so late
                // joiners see progress too.
                if (Backup.bar() != null) Backup.bar().addPlayer(player);
                player.sendSystemMessage(Component.literal(
                        "A world backup is running. You'll be sent to where you were, "
                                + "with all your things, when it's done.")
                        .withStyle(ChatFormatting.YELLOW));
            } else if (Stash.has(player)) {
                Stash.restore(player);
                player.sendSystemMessage(Component.literal(
                        "You're back from the backup lobby with all your things.")
                        .withStyle(ChatFormatting.GREEN));
            } else if (player.level().dimension() == Lobby.KEY) {
                Lobby.allowLeave(player); // let them past the lobby's travel block
                ServerLevel overworld = player.server.overworld();
                var spawn = overworld.getSharedSpawnPos();
                // Adding 0.5 to X and Z puts the player on the centre of the spawn block rather
                // than its corner.
                player.teleportTo(overworld, spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5, 0.0F, 0.0F);
            }
        });

        // Players who respawn outside the lobby during a backup are sent back in.
        NeoForge.EVENT_BUS.addListener(PlayerEvent.PlayerRespawnEvent.class, event -> {
            if (event.getEntity() instanceof ServerPlayer player
                    && Backup.inLobbyPhase() && player.level().dimension() != Lobby.KEY) {
                // A player who already has a stash keeps it, because Stash.save returns early, so
                // their first saved place and items are what come back.
                Lobby.send(player);
            }
        });

        // Players take no damage in the lobby.
        NeoForge.EVENT_BUS.addListener(LivingIncomingDamageEvent.class, event -> {
            // This applies in the lobby dimension whether or not a backup is running.
            if (event.getEntity() instanceof ServerPlayer
                    && event.getEntity().level().dimension() == Lobby.KEY) {
                event.setCanceled(true);
            }
        });

        // Players can't leave the lobby during a backup unless they're being let out.
        NeoForge.EVENT_BUS.addListener(EntityTravelToDimensionEvent.class, event -> {
            var entity = event.getEntity();
            // A player marked by Lobby.allowLeave passes. Any other travel out of the lobby during
            // the lobby phase is cancelled with an action-bar message.
            if (entity instanceof ServerPlayer player
                    && player.level().dimension() == Lobby.KEY && Backup.inLobbyPhase()
                    && !Lobby.leaving(player)) {
                event.setCanceled(true);
                player.displayClientMessage(Component.literal(
                        "Please wait here until the backup is done.").withStyle(ChatFormatting.YELLOW), true);
            }
        });

        // Manual control for ops.
        NeoForge.EVENT_BUS.addListener(RegisterCommandsEvent.class, event -> event.getDispatcher().register(
                Commands.literal("backup")
                        .requires(source -> source.hasPermission(2))
                        .then(Commands.literal("now").executes(context -> {
                            // Requires permission level 2. The text Backup.start returns is sent
                            // back, and the true flag also broadcasts it to other ops.
                            String reply = Backup.start(context.getSource().getServer(),
                                    "started by " + context.getSource().getTextName());
                            context.getSource().sendSuccess(() -> Component.literal(reply), true);
                            return 1;
                        }))
                        .then(Commands.literal("cancel").executes(context -> {
                            boolean cancelled = Backup.cancel();
                            context.getSource().sendSuccess(() -> Component.literal(cancelled
                                    ? "Backup cancelled."
                                    : "Only a backup that hasn't started copying can be cancelled."), true);
                            // Returns 0 when nothing was cancelled, so the command counts as
                            // failed.
                            return cancelled ? 1 : 0;
                        }))
                        .then(Commands.literal("status").executes(context -> {
                            // Progress is a fraction scaled to a percent and rounded, so 0.425
                            // shows as "43% copied", and only during the lobby phase. With nothing
                            // running, the reply lists the configured times or says the schedule
                            // is off.
                            context.getSource().sendSuccess(() -> Component.literal(Backup.running()
                                    ? "Backup " + Backup.phase.name().toLowerCase()
                                            + (Backup.inLobbyPhase()
                                                    ? ", " + Math.round(Backup.progress() * 100.0F) + "% copied" : "")
                                    : "No backup running. Scheduled backups are "
                                            + (BackupConfig.get(BackupConfig.SCHEDULE)
                                                    ? "on: " + BackupConfig.get(BackupConfig.TIMES) : "off") + "."),
                                    false);
                            return 1;
                        }))));
    }

    /** Starts a backup when the clock hits one of the configured times. */
    private static void schedule(MinecraftServer server) {
        // Nothing is started while a backup is running or while the schedule is switched off.
        if (!BackupConfig.get(BackupConfig.SCHEDULE) || Backup.running()) return;
        var now = LocalDateTime.now();
        String unpadded = String.format("%d:%02d", now.getHour(), now.getMinute());
        // Both forms are built so that a configured "9:05" or "09:05" matches at 9:05. Only the
        // padded form is remembered, with the date, so the same time starts one backup each day.
        String padded = String.format("%02d:%02d", now.getHour(), now.getMinute());
        String day = now.toLocalDate() + " " + padded;
        for (String time : BackupConfig.get(BackupConfig.TIMES)) {
            // Because this runs about once a second, the same minute matches many times. Comparing
            // with lastScheduled lets only the first match start a backup, even if that backup
            // ends within the minute.
            if ((time.equals(unpadded) || time.equals(padded)) && !lastScheduled.equals(day)) {
                lastScheduled = day;
                Backup.start(server, "scheduled " + padded);
            }
        }
    }

    /** Last-ditch floor: anyone who falls through the lobby comes back up. */
    private static void keepInLobby(MinecraftServer server) {
        ServerLevel lobby = Lobby.level(server);
        if (lobby == null) return;
        for (ServerPlayer player : lobby.players()) {
            // Anyone more than 10 blocks below floor level, that is below Y 54, is put back at the
            // room's centre at Y 64, above the lodestone. Fall distance is reset so the landing
            // does no damage.
            if (player.getY() < Lobby.Y - 10) {
                player.teleportTo(lobby, 0.5, Lobby.Y, 0.5, player.getYRot(), 0.0F);
                player.fallDistance = 0.0F;
            }
        }
    }
}
