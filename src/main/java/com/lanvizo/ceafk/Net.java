/*
 * Defines the mod's three custom payloads and how they are sent and handled. The server sends
 * StatePayload to one player, either to open the AFK panel or just to refresh it, and sends
 * AfkPlayersPayload with the UUIDs of online AFK players to every client that has the channel.
 * Clients send ActionPayload strings that switch AFK on or off. Client behaviour is plugged in by
 * replacing the clientState and clientAfkPlayers handlers, and every send first checks the
 * channel, so players without the mod fall back to chat and commands.
 */
package com.lanvizo.ceafk;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/** Networking for the AFK panel: state and AFK list S→C, actions C→S. */
public final class Net {
    /**
     * Snapshot for the client panel: whether the player is AFK, whether AFK-only chunks currently
     * run slower, and the configured warning and kick times in minutes.
     */
    public record State(boolean afk, boolean busy, int warnMinutes, int kickMinutes) {}

    public record StatePayload(State state, boolean open) implements CustomPacketPayload {
        public static final Type<StatePayload> TYPE =
                new Type<>(ResourceLocation.fromNamespaceAndPath(CeAfk.MOD_ID, "state"));
        public static final StreamCodec<FriendlyByteBuf, StatePayload> CODEC = StreamCodec.of(
                (b, p) -> {
                    // The fields go on the wire as afk, busy, warn, kick, open; the reader below
                    // must take them in exactly this order, which Java's left-to-right evaluation
                    // of arguments provides.
                    b.writeBoolean(p.state.afk);
                    b.writeBoolean(p.state.busy);
                    b.writeVarInt(p.state.warnMinutes);
                    b.writeVarInt(p.state.kickMinutes);
                    b.writeBoolean(p.open);
                },
                b -> new StatePayload(new State(b.readBoolean(), b.readBoolean(),
                        b.readVarInt(), b.readVarInt()), b.readBoolean()));
        @Override
        public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    public record ActionPayload(String action) implements CustomPacketPayload {
        public static final Type<ActionPayload> TYPE =
                new Type<>(ResourceLocation.fromNamespaceAndPath(CeAfk.MOD_ID, "action"));
        /**
         * Both sides cap the action string at 16 characters, so longer strings fail to encode or
         * decode.
         */
        public static final StreamCodec<FriendlyByteBuf, ActionPayload> CODEC = StreamCodec.of(
                (b, p) -> b.writeUtf(p.action, 16),
                b -> new ActionPayload(b.readUtf(16)));
        @Override
        public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /**
     * Full list of online players currently in AFK mode (UUIDs), sent server->client to
     * every client that has this channel whenever the set may have changed.
     */
    public record AfkPlayersPayload(List<UUID> players) implements CustomPacketPayload {
        public static final Type<AfkPlayersPayload> TYPE =
                new Type<>(ResourceLocation.fromNamespaceAndPath(CeAfk.MOD_ID, "afk_players"));
        public static final StreamCodec<FriendlyByteBuf, AfkPlayersPayload> CODEC = StreamCodec.of(
                (b, p) -> b.writeCollection(p.players, (bb, id) -> bb.writeUUID(id)),
                b -> new AfkPlayersPayload(b.readList(bb -> bb.readUUID())));
        @Override
        public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /** Client-side handlers; no-ops until replaced. */
    public static volatile BiConsumer<State, Boolean> clientState = (s, open) -> {};
    public static volatile Consumer<Set<UUID>> clientAfkPlayers = s -> {};

    private Net() {}

    /** Broadcast the current AFK set to every connected client that has the channel. */
    public static void broadcastAfkPlayers(MinecraftServer server) {
        AfkData data = AfkData.get(server);
        // Lists only online players, so the AFK flags of offline players are never sent.
        List<UUID> list = new ArrayList<>();
        for (ServerPlayer p : server.getPlayerList().getPlayers())
            if (data.afk(p.getUUID())) list.add(p.getUUID());
        AfkPlayersPayload payload = new AfkPlayersPayload(list);
        for (ServerPlayer p : server.getPlayerList().getPlayers())
            // The channel is optional: clients without this mod don't get the list.
            if (p.connection != null && p.connection.hasChannel(AfkPlayersPayload.TYPE))
                PacketDistributor.sendToPlayer(p, payload);
    }

    static void register(IEventBus modBus) {
        modBus.addListener(RegisterPayloadHandlersEvent.class, e -> {
            // .optional(): clients without this mod can still join; they just have no AFK panel.
            PayloadRegistrar r = e.registrar("2").optional();
            r.playToClient(StatePayload.TYPE, StatePayload.CODEC,
                    (p, ctx) -> clientState.accept(p.state(), p.open()));
            r.playToClient(AfkPlayersPayload.TYPE, AfkPlayersPayload.CODEC,
                    (p, ctx) -> clientAfkPlayers.accept(Set.copyOf(p.players())));
            r.playToServer(ActionPayload.TYPE, ActionPayload.CODEC,
                    (p, ctx) -> {
                        // Only server players can act; "back" works the same as "afk_off", and
                        // unknown actions are ignored.
                        if (ctx.player() instanceof ServerPlayer sp) switch (p.action()) {
                            case "afk_on" -> AfkServer.setAfk(sp, true);
                            case "afk_off", "back" -> AfkServer.setAfk(sp, false);
                            default -> {}
                        }
                    });
        });
    }

    static State state(ServerPlayer p) {
        // The busy flag comes from AfkPriority.slowNow rather than from AfkServer.busy directly.
        return new State(AfkServer.isAfk(p), AfkPriority.slowNow(),
                AfkConfig.get(AfkConfig.WARN_MINUTES), AfkConfig.get(AfkConfig.KICK_MINUTES));
    }

    /**
     * Toggle AFK directly when the client has no CE-AFK mod; otherwise send the state
     * that opens the panel there.
     */
    public static void open(ServerPlayer p) {
        // Without the channel, as with a client lacking this mod, /afk flips the state: an AFK
        // player is switched off and any other player is switched on.
        if (!p.connection.hasChannel(StatePayload.TYPE)) {
            AfkServer.setAfk(p, !AfkServer.isAfk(p));
            return;
        }
        PacketDistributor.sendToPlayer(p, new StatePayload(state(p), true));
    }

    /** Push the current state to the player's client without opening the panel. */
    public static void sendState(ServerPlayer p) {
        // Does nothing when the player has no connection or no channel, so setAfk can call it for
        // any player.
        if (p.connection != null && p.connection.hasChannel(StatePayload.TYPE))
            PacketDistributor.sendToPlayer(p, new StatePayload(state(p), false));
    }
}
