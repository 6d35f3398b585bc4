// Stand-in for NeoForge's payload registrar.
package net.neoforged.neoforge.network.registration;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/**
 * Registers payload channels: each type gets a codec and the handler that runs on the receiving
 * side. Protocol versions are not checked: every client may join, and {@code hasChannel} is
 * answered by the client kind alone (vanilla or not).
 */
public class PayloadRegistrar {
    private static final Map<ResourceLocation, Channel<?>> TO_CLIENT = new HashMap<>();
    private static final Map<ResourceLocation, Channel<?>> TO_SERVER = new HashMap<>();

    /** Marks the channels optional; every stand-in channel already is, so this returns the registrar. */
    public PayloadRegistrar optional() {
        return this;
    }

    /** A channel from the server to clients. */
    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        add(TO_CLIENT, type, new Channel<>(codec, handler));
        return this;
    }

    /** A channel from clients to the server. */
    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        add(TO_SERVER, type, new Channel<>(codec, handler));
        return this;
    }

    private static void add(Map<ResourceLocation, Channel<?>> map, CustomPacketPayload.Type<?> type, Channel<?> channel) {
        if (map.putIfAbsent(type.id(), channel) != null) {
            throw new IllegalStateException("Payload " + type.id() + " is already registered");
        }
    }

    /** The channel registered for the type in that direction, or null. */
    @Nullable
    public static Channel<?> standinChannel(CustomPacketPayload.Type<?> type, boolean toClient) {
        return (toClient ? TO_CLIENT : TO_SERVER).get(type.id());
    }

    /** A registered channel: its codec and handler. */
    public record Channel<T extends CustomPacketPayload>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
                                                          IPayloadHandler<T> handler) {
    }
}
