/*
 * Wires the mod into NeoForge: it registers the common config and the network payloads, hooks
 * server tick and stop events into AfkServer, and counts chat, commands and logins as activity
 * against the idle kick. On login a stored AFK flag is cleared and every client receives the
 * current AFK list, while the tab list gets an [AFK] suffix for AFK players. It also registers
 * /afk, which opens the panel or sets AFK, and the operator command /disconnect, which kicks the
 * selected players with a message that may name a configured preset. Client-only setup runs only
 * on a client distribution.
 */
package com.lanvizo.ceafk;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.lanvizo.ceafk.client.ClientAfk;

import java.util.Collection;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.CommandEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.ServerChatEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * "Create Economy AFK" entry point: registers the config, networking, event listeners
 * and the {@code /afk} and {@code /disconnect} commands.
 */
@Mod(CeAfk.MOD_ID)
public final class CeAfk {
    public static final String MOD_ID = "ceafk";
    /**
     * Shared by AfkServer and this class to log load changes and idle disconnects.
     */
    static final Logger LOG = LoggerFactory.getLogger("Create Economy AFK");

    public CeAfk(ModContainer container, IEventBus modBus) {
        container.registerConfig(ModConfig.Type.COMMON, AfkConfig.SPEC);
        Net.register(modBus);

        NeoForge.EVENT_BUS.addListener(ServerTickEvent.Post.class, e -> AfkServer.tick(e.getServer()));
        NeoForge.EVENT_BUS.addListener(ServerStoppedEvent.class, e -> AfkServer.stopped());
        // Before anything else stops: disconnect players with the configured message.
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGHEST, ServerStoppingEvent.class,
                e -> restartMessage(e.getServer()));

        // Activity tracking for the idle kick; logging in counts as active too.
        NeoForge.EVENT_BUS.addListener(ServerChatEvent.class, e -> AfkServer.active(e.getPlayer()));
        NeoForge.EVENT_BUS.addListener(CommandEvent.class, e -> {
            // The source has no entity for the console and other non-player sources, so only
            // players count; /afk itself also counts as activity.
            Entity entity = e.getParseResults().getContext().getSource().getEntity();
            if (entity instanceof ServerPlayer p) AfkServer.active(p);
        });
        NeoForge.EVENT_BUS.addListener(PlayerEvent.PlayerLoggedInEvent.class, e -> {
            if (e.getEntity() instanceof ServerPlayer p) {
                // Marking activity first starts the idle clock at login time.
                AfkServer.active(p);
                // AFK mode does not carry over to a new login.
                if (AfkServer.isAfk(p)) AfkServer.setAfk(p, false);
            }
        });

        NeoForge.EVENT_BUS.addListener(RegisterCommandsEvent.class, CeAfk::commands);
        NeoForge.EVENT_BUS.addListener(PlayerEvent.TabListNameFormat.class, e -> {
            if (e.getEntity() instanceof ServerPlayer p && AfkServer.isAfk(p)) {
                // Keeps a name that another listener already set for this event and only appends
                // the suffix; setAfk triggers this event through refreshTabListName.
                Component n = e.getDisplayName() != null ? e.getDisplayName() : p.getDisplayName();
                e.setDisplayName(n.copy().append(Component.literal(" [AFK]").withStyle(ChatFormatting.GRAY)));
            }
        });
        // Send the current AFK list to every client when a player logs in.
        NeoForge.EVENT_BUS.addListener(PlayerEvent.PlayerLoggedInEvent.class,
                e -> { if (e.getEntity() instanceof ServerPlayer p) p.server.execute(() -> Net.broadcastAfkPlayers(p.server)); });

        // ClientAfk.init is called only on a client distribution, never on a dedicated server.
        if (FMLEnvironment.dist.isClient()) ClientAfk.init();
    }

    /** Disconnects everyone with the configured restart message; an empty message leaves the default shutdown. */
    static void restartMessage(MinecraftServer server) {
        String msg = AfkConfig.get(AfkConfig.RESTART_MESSAGE);
        // A missing or empty message returns before touching any player, which leaves the normal
        // shutdown disconnect.
        if (msg == null || msg.isEmpty()) return;
        // Iterates a snapshot of the players, because disconnecting changes the live list.
        for (ServerPlayer p : List.copyOf(server.getPlayerList().getPlayers()))
            p.connection.disconnect(Component.literal(AfkServer.fmt(msg)));
    }

    /** Expand a preset name to its configured message; unknown names pass through unchanged. */
    static String message(String in) {
        // Each preset has the form name=text. With a preset "restart=Back soon\nThanks", the input
        // " Restart " matches after trimming and ignoring case, and the call returns the text with
        // the line break expanded. The test eq > 0 skips entries that have no name or no equals
        // sign.
        for (String preset : AfkConfig.get(AfkConfig.PRESETS)) {
            int eq = preset.indexOf('=');
            if (eq > 0 && preset.substring(0, eq).trim().equalsIgnoreCase(in.trim()))
                return AfkServer.fmt(preset.substring(eq + 1));
        }
        // Text that matches no preset becomes the message itself, also with line breaks expanded.
        return AfkServer.fmt(in);
    }

    private static void commands(RegisterCommandsEvent e) {
        CommandDispatcher<CommandSourceStack> d = e.getDispatcher();
        // /afk with no arguments opens the panel (or toggles AFK for clients without
        // this mod); /afk on and /afk off set it directly.
        d.register(Commands.literal("afk")
                .requires(s -> s.getEntity() instanceof ServerPlayer)
                .executes(c -> { Net.open(c.getSource().getPlayerOrException()); return 1; })
                .then(Commands.literal("on").executes(c -> {
                    AfkServer.setAfk(c.getSource().getPlayerOrException(), true);
                    return 1;
                }))
                .then(Commands.literal("off").executes(c -> {
                    AfkServer.setAfk(c.getSource().getPlayerOrException(), false);
                    return 1;
                })));
        // Needs permission level 2. The selector can match several players, and the greedy string
        // takes the rest of the line as the message, which may be a preset name.
        d.register(Commands.literal("disconnect")
                .requires(s -> s.hasPermission(2))
                .then(Commands.argument("players", EntityArgument.players())
                        .then(Commands.argument("message", StringArgumentType.greedyString())
                                .suggests((c, b) -> {
                                    // Suggests only preset names, the part before the equals sign;
                                    // entries without a name are skipped.
                                    for (String preset : AfkConfig.get(AfkConfig.PRESETS)) {
                                        int eq = preset.indexOf('=');
                                        if (eq > 0) b.suggest(preset.substring(0, eq));
                                    }
                                    return b.buildFuture();
                                })
                        .executes(c -> {
                            Collection<ServerPlayer> players = EntityArgument.getPlayers(c, "players");
                            String text = message(StringArgumentType.getString(c, "message"));
                            // Iterates a copy so that disconnects cannot disturb the selected
                            // collection.
                            for (ServerPlayer p : List.copyOf(players))
                                p.connection.disconnect(Component.literal(text));
                            // Newlines are shown as " / " to keep the feedback on one line; the
                            // true flag also reports it to other operators.
                            c.getSource().sendSuccess(() -> Component.literal("Disconnected "
                                    + players.size() + (players.size() == 1 ? " player" : " players")
                                    + ": " + text.replace("\n", " / "))
                                    .withStyle(ChatFormatting.YELLOW), true);
                            // The command result is the number of players disconnected.
                            return players.size();
                        }))));
    }
}
