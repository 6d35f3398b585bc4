/*
 * Carries the loader screen between server and client. openFor builds a snapshot of one owner's
 * loaders, allowances and patron state and sends it to a viewer as a ListPayload, which the client
 * passes to clientOpen. The client answers with ActionPayloads that name an action and a row
 * index. act checks permission and bounds, moves the row or changes its tab in LoaderData, reruns
 * Loaders.recompute so slots follow the new order, and sends a fresh list back. Both codecs must
 * read fields in exactly the order, and with the same string limits, in which they are written.
 */
package com.lanvizo.cechunkloaders;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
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

public final class Net {

    /**
     * The world is held as the dimension id string produced in openFor.
     */
    public record Row(String world, BlockPos pos, boolean patron, boolean active) {}

    public record ListPayload(UUID owner, String ownerName, int primaryAllowed, int patronAllowed,
            boolean showPatron, long patronUntil, List<Row> rows) implements CustomPacketPayload {
        public static final Type<ListPayload> TYPE = new Type<>(
                ResourceLocation.fromNamespaceAndPath("cechunkloaders", "list"));
        public static final StreamCodec<FriendlyByteBuf, ListPayload> CODEC = StreamCodec.of((buf, p) -> {
            // The field order here must mirror the reader below, and the string limits of 64 and
            // 128 must match on both sides.
            buf.writeUUID(p.owner);
            buf.writeUtf(p.ownerName, 64);
            buf.writeVarInt(p.primaryAllowed);
            buf.writeVarInt(p.patronAllowed);
            buf.writeBoolean(p.showPatron);
            buf.writeLong(p.patronUntil);
            buf.writeVarInt(p.rows.size());
            for (Row r : p.rows) {
                buf.writeUtf(r.world, 128);
                buf.writeBlockPos(r.pos);
                buf.writeBoolean(r.patron);
                buf.writeBoolean(r.active);
            }
        }, buf -> {
            UUID owner = buf.readUUID();
            String name = buf.readUtf(64);
            int pa = buf.readVarInt();
            int pt = buf.readVarInt();
            boolean show = buf.readBoolean();
            long until = buf.readLong();
            // Every row sent is read; only the list's first allocation is capped at 512 rows, which
            // bounds what a received number can allocate up front.
            int n = buf.readVarInt();
            List<Row> rows = new ArrayList<>(Math.min(n, 512));
            for (int i = 0; i < n; i++) {
                rows.add(new Row(buf.readUtf(128), buf.readBlockPos(), buf.readBoolean(), buf.readBoolean()));
            }
            return new ListPayload(owner, name, pa, pt, show, until, rows);
        });

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    public record ActionPayload(UUID owner, String action, int index) implements CustomPacketPayload {
        public static final Type<ActionPayload> TYPE = new Type<>(
                ResourceLocation.fromNamespaceAndPath("cechunkloaders", "action"));
        public static final StreamCodec<FriendlyByteBuf, ActionPayload> CODEC = StreamCodec.of((buf, p) -> {
            buf.writeUUID(p.owner);
            // Action names are limited to 16 characters on both sides; act recognises only "tab"
            // and "up".
            buf.writeUtf(p.action, 16);
            buf.writeVarInt(p.index);
        }, buf -> new ActionPayload(buf.readUUID(), buf.readUtf(16), buf.readVarInt()));

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /** Client-side sink for list payloads; a no-op until the client sets it. */
    public static volatile Consumer<ListPayload> clientOpen = p -> {};

    private Net() {}

    static void register(IEventBus modBus) {
        modBus.addListener(RegisterPayloadHandlersEvent.class, e -> {
            PayloadRegistrar r = e.registrar("1");
            r.playToClient(ListPayload.TYPE, ListPayload.CODEC,
                    (payload, ctx) -> clientOpen.accept(payload));
            r.playToServer(ActionPayload.TYPE, ActionPayload.CODEC,
                    (p, ctx) -> {
                        // Actions are handled only when the sender is a server player; act then
                        // checks who may change the owner's list.
                        if (ctx.player() instanceof ServerPlayer sp) act(sp, p);
                    });
        });
    }

    public static void openFor(ServerPlayer viewer, UUID owner) {
        MinecraftServer server = viewer.server;
        LoaderData data = LoaderData.get(server);
        List<Row> rows = new ArrayList<>();
        for (LoaderData.Entry e : data.of(owner)) {
            rows.add(new Row(e.world.location().toString(), e.pos, e.patron, e.active));
        }
        // The patron tab is shown if the owner has patron status, the config makes it visible,
        // or rows already sit on it.
        boolean patron = data.patron(owner);
        boolean show = patron || ClConfig.get(ClConfig.PATRON_VISIBLE)
                || data.of(owner).stream().anyMatch(e -> e.patron);
        // The owner's stored name is used when known, otherwise the viewer's own name; the
        // allowances are computed fresh by the same methods recompute uses.
        PacketDistributor.sendToPlayer(viewer, new ListPayload(owner,
                data.names.getOrDefault(owner, viewer.getGameProfile().getName()),
                Loaders.primaryAllowed(server, owner), Loaders.patronAllowed(server, owner),
                show, data.patronUntil(owner), rows));
    }

    private static void act(ServerPlayer sp, ActionPayload p) {
        // Only the owner, or a player with permission level 2 or higher, may change a list.
        if (!sp.getUUID().equals(p.owner) && !sp.hasPermissions(2)) return;
        LoaderData data = LoaderData.get(sp.server);
        var list = data.of(p.owner);
        // Out-of-range indexes, for example from a list that changed after it was sent, are
        // ignored.
        if (p.index < 0 || p.index >= list.size()) return;
        LoaderData.Entry e = list.get(p.index);
        switch (p.action) {
            case "tab" -> {
                // Moving onto the patron tab needs patron status (or a server admin); leaving it
                // doesn't, so a lapsed patron can always pull their rows off the patron tab.
                if (!e.patron && !data.patron(p.owner) && !sp.hasPermissions(2)) return;
                e.patron = !e.patron;
            }
            // For rows [A primary, B patron, C primary], up on index 2 skips B and inserts C at 0,
            // giving [C, A, B]; with no same-tab row above, nothing moves but the list is still
            // saved and resent.
            case "up" -> {
                // Move the row above the nearest same-tab row above it.
                for (int i = p.index - 1; i >= 0; i--) {
                    if (list.get(i).patron == e.patron) {
                        list.remove(p.index);
                        list.add(i, e);
                        break;
                    }
                }
            }
            // Unknown actions end here, so nothing is saved, recomputed or resent.
            default -> {
                return;
            }
        }
        // Saving, recomputing and then reopening, in this order, makes the resent rows show the
        // active flags computed for the new order.
        data.setDirty();
        Loaders.recompute(sp.server);
        openFor(sp, p.owner);
    }
}
