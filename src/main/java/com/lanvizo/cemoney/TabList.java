/*
 * Sends each player a TAB header built from the configured title, and a footer with the online
 * count, that player's own balance and an optional configured line. Nothing is cached, so every
 * call sends a fresh packet; updateAll simply repeats this for everyone online.
 */
package com.lanvizo.cemoney;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.protocol.game.ClientboundTabListPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** The player-list (TAB) header and footer. */
public final class TabList {

    private TabList() {}

    static Component header() {
        String t = MoneyConfig.get().tabHeader;
        // A null or empty tabHeader falls back to "Create Economy". Whitespace-only text counts as
        // non-empty here, unlike the sidebar footer's isBlank check.
        MutableComponent c = Component.literal("\n⚙ ").withStyle(ChatFormatting.GOLD)
                .append(Component.literal(t == null || t.isEmpty() ? "Create Economy" : t)
                        .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD))
                .append(Component.literal(" ⚙").withStyle(ChatFormatting.GOLD));
        // The leading and trailing newlines pad the header with a blank row above and below.
        return c.append(Component.literal("\n"));
    }

    static Component footer(ServerPlayer p) {
        MinecraftServer server = p.server;
        MutableComponent c = Component.literal("\n");
        c.append(Component.literal("Create Economy").withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD));
        c.append(Component.literal("  •  ").withStyle(ChatFormatting.DARK_GRAY));
        c.append(Component.literal(server.getPlayerCount() + " online").withStyle(ChatFormatting.GRAY));
        c.append(Component.literal("  •  ").withStyle(ChatFormatting.DARK_GRAY));
        // Uses Money.full, whereas the sidebar shows the compact form.
        c.append(Component.literal(Money.full(Money.balance(server, p.getUUID())))
                .withStyle(ChatFormatting.GREEN));
        String f = MoneyConfig.get().tabFooter;
        // The configured footer line goes on its own row below the stats.
        if (f != null && !f.isEmpty())
            c.append(Component.literal("\n" + f).withStyle(ChatFormatting.YELLOW));
        return c.append(Component.literal("\n"));
    }

    public static void update(ServerPlayer p) {
        // Nothing is sent when the TAB list is disabled in config or the player has no connection
        // yet.
        if (!MoneyConfig.get().tabList || p.connection == null) return;
        p.connection.send(new ClientboundTabListPacket(header(), footer(p)));
    }

    /** Refreshes the header and footer of every online player. */
    public static void updateAll(MinecraftServer server) {
        for (ServerPlayer p : server.getPlayerList().getPlayers()) update(p);
    }
}
