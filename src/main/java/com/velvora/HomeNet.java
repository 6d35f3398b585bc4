/*
 * The homes mod's one custom payload. Rename goes from the client to the server when a name edit
 * on HomesScreen ends with saving; the server renames that set home and opens the menu again, so
 * the screen shows the new name. Both sides limit the name to HomesMenu.NAME_LENGTH characters,
 * the same as the screen's name box.
 */
package com.velvora;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

/** Networking for the homes screen: renames C→S. */
public final class HomeNet {

    /** Client → server: give the set home in {@code slot} a new name. */
    public record Rename(int slot, String name) implements CustomPacketPayload {
        public static final Type<Rename> TYPE =
                new Type<>(ResourceLocation.fromNamespaceAndPath(Velvora.MOD_ID, "rename"));
        public static final StreamCodec<FriendlyByteBuf, Rename> CODEC = StreamCodec.of(
                (b, p) -> {
                    b.writeVarInt(p.slot);
                    b.writeUtf(p.name, HomesMenu.NAME_LENGTH);
                },
                b -> new Rename(b.readVarInt(), b.readUtf(HomesMenu.NAME_LENGTH)));

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    private HomeNet() {}

    static void register(IEventBus modBus) {
        modBus.addListener(RegisterPayloadHandlersEvent.class, e -> e.registrar("1")
                .playToServer(Rename.TYPE, Rename.CODEC, (p, ctx) -> ctx.enqueueWork(() -> {
                    // Only server players rename; HomesMenu checks the slot and the open menu.
                    if (ctx.player() instanceof ServerPlayer sp) HomesMenu.rename(sp, p.slot(), p.name());
                })));
    }
}
