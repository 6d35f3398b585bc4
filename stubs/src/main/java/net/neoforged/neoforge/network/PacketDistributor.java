// Stand-in for NeoForge's payload sender.
package net.neoforged.neoforge.network;

import io.netty.buffer.Unpooled;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import standin.Out;
import standin.Tasks;

/**
 * Sends payloads. Every payload is encoded into a real buffer with its registered codec, printed
 * ({@code [net → NAME] id} to a client, {@code [net ← NAME] id} from the local client) and decoded
 * again; the decoded copy goes to the handler. Client handlers run only for the local player,
 * whose client lives in this process. A vanilla client gets nothing.
 */
public final class PacketDistributor {
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        if (player.standinVanilla) return;
        deliver(payload, player, true);
    }

    /** From the local client to the server; the server handler gets the local player as sender. */
    public static void sendToServer(CustomPacketPayload payload) {
        if (!(Minecraft.getInstance().player instanceof ServerPlayer player)) {
            throw new IllegalStateException("No local player to send " + payload.type().id() + " from");
        }
        deliver(payload, player, false);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(CustomPacketPayload payload, ServerPlayer player,
                                                                boolean toClient) {
        PayloadRegistrar.Channel<T> channel = (PayloadRegistrar.Channel<T>) PayloadRegistrar.standinChannel(payload.type(), toClient);
        if (channel == null) {
            throw new IllegalStateException("Payload " + payload.type().id() + " is not registered "
                    + (toClient ? "to clients" : "to the server"));
        }
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), player.registryAccess());
        channel.codec().encode(buf, (T) payload);
        Out.line((toClient ? "[net → " : "[net ← ") + player.getGameProfile().getName() + "] " + payload.type().id());
        T received = channel.codec().decode(buf);
        if (buf.isReadable()) {
            throw new IllegalStateException("Payload " + payload.type().id() + " left " + buf.readableBytes()
                    + " bytes unread");
        }
        if (!toClient || player.standinLocal) channel.handler().handle(received, new Context(player));
    }

    /** The context handed to handlers. */
    private record Context(Player player) implements IPayloadContext {
        @Override
        public void enqueueWork(Runnable task) {
            Tasks.add(task);
        }
    }
}
