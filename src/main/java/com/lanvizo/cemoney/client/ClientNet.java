/*
 * Opens server-requested screens on the client and sends client actions back as Net.Action
 * packets. open reuses the current screen when it is a MoneyScreen of the same kind, so repeated
 * server updates refresh its data instead of rebuilding it. Unknown kinds are ignored.
 */
package com.lanvizo.cemoney.client;

import com.lanvizo.cemoney.net.Net;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.nbt.CompoundTag;
import net.neoforged.neoforge.network.PacketDistributor;

/** Client-side network glue. Keeps protocol classes client-only. */
public final class ClientNet {
    private ClientNet() {}

    /** Open the screen for {@code kind}; if already open, just refresh its data in place. */
    public static void open(String kind, CompoundTag data) {
        Minecraft mc = Minecraft.getInstance();
        // Matching the kind avoids replacing an open screen, and losing its state, when only the
        // data changed.
        if (mc.screen instanceof MoneyScreen ms && ms.kind().equals(kind)) {
            ms.refresh(data);
            return;
        }
        switch (kind) {
            case "bank" -> mc.setScreen(new BankScreen(data));
            case "scrap" -> mc.setScreen(new ScrapShopScreen(data));
            case "leaderboard" -> mc.setScreen(new LeaderboardScreen(data));
            default -> {}
        }
    }

    public static void send(String kind, CompoundTag data) {
        PacketDistributor.sendToServer(new Net.Action(kind, data));
    }

    /** True when the connected server runs cemoney. False on vanilla servers
     *  — mod features must not be offered there then. */
    public static boolean serverHasMod() {
        ClientPacketListener c = Minecraft.getInstance().getConnection();
        // A null connection means the client is not connected, so the result is false.
        return c != null && c.hasChannel(Net.Action.TYPE);
    }

    public interface MoneyScreen {
        String kind();

        void refresh(CompoundTag data);
    }
}
