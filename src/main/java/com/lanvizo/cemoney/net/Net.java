/*
 * Registers two optional payload channels under version "1". Open carries a screen kind plus NBT
 * from server to client, and Action carries an action kind plus NBT from client to server. Both
 * handlers use enqueueWork to run on the main thread before calling ClientNet.open or
 * Actions.handle. canOpen lets server code check whether a client has the Open channel before
 * sending to it.
 */
package com.lanvizo.cemoney.net;

import com.lanvizo.cemoney.Actions;
import com.lanvizo.cemoney.client.ClientNet;

import io.netty.buffer.ByteBuf;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * The mod's two custom payloads: Open (server → client, opens a screen) and Action
 * (client → server, handed to {@link Actions}).
 */
public final class Net {
    private Net() {}

    public static void register(RegisterPayloadHandlersEvent event) {
        // optional() lets a client or server without this mod still connect; these payloads are
        // then unavailable on that connection.
        PayloadRegistrar r = event.registrar("1").optional();
        r.playToClient(Open.TYPE, Open.CODEC, (p, ctx) -> {
            // The dist check keeps client-only ClientNet code from running on a dedicated server.
            if (FMLEnvironment.dist.isClient()) ctx.enqueueWork(() -> ClientNet.open(p.kind(), p.data()));
        });
        r.playToServer(Action.TYPE, Action.CODEC, (p, ctx) -> ctx.enqueueWork(() -> {
            // Only server-side players are passed on to Actions; any other sender is ignored.
            if (ctx.player() instanceof ServerPlayer sp) Actions.handle(sp, p.kind(), p.data());
        }));
    }

    /** True if this player's client can receive the open packet (has the mod). */
    public static boolean canOpen(ServerPlayer p) {
        // hasChannel reports whether the client registered the Open type during connection
        // negotiation.
        return p.connection.hasChannel(Open.TYPE);
    }

    public static void open(ServerPlayer p, String kind, CompoundTag data) {
        PacketDistributor.sendToPlayer(p, new Open(kind, data));
    }

    /** Client → server: {@code kind} names the action (e.g. vendor), data its payload. */
    public record Action(String kind, CompoundTag data) implements CustomPacketPayload {
        public static final Type<Action> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("cemoney", "action"));
        /**
         * Kind strings are limited to 32 characters by the codec. Fields go on the wire as kind
         * then data, matching the record's constructor order.
         */
        public static final StreamCodec<ByteBuf, Action> CODEC = StreamCodec.composite(
                ByteBufCodecs.stringUtf8(32), Action::kind,
                ByteBufCodecs.COMPOUND_TAG, Action::data,
                Action::new);

        @Override
        public Type<Action> type() {
            return TYPE;
        }
    }

    /** Server → client: {@code kind} names the screen, data its opening state. */
    public record Open(String kind, CompoundTag data) implements CustomPacketPayload {
        public static final Type<Open> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("cemoney", "open"));
        /**
         * Same wire layout as Action but under its own id, so each direction is decoded
         * separately.
         */
        public static final StreamCodec<ByteBuf, Open> CODEC = StreamCodec.composite(
                ByteBufCodecs.stringUtf8(32), Open::kind,
                ByteBufCodecs.COMPOUND_TAG, Open::data,
                Open::new);

        @Override
        public Type<Open> type() {
            return TYPE;
        }
    }
}
