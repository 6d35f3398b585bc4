// Stand-in for Minecraft's ServerBossEvent (a boss bar shown to chosen players).
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

import standin.Out;

/** A boss bar the server shows to its players; every change prints a {@code [bossbar → NAME]} line. */
public class ServerBossEvent extends BossEvent {
    private final List<ServerPlayer> players = new ArrayList<>();

    public ServerBossEvent(Component name, BossBarColor color, BossBarOverlay overlay) {
        super(name, color, overlay);
    }

    /** Prints a change for each player of the bar who is still online (a gone client gets nothing). */
    private void show(String what) {
        for (ServerPlayer p : players) {
            if (online(p)) Out.line("[bossbar → " + p.getGameProfile().getName() + "] " + what);
        }
    }

    private static boolean online(ServerPlayer p) {
        return p.server.getPlayerList().getPlayer(p.getUUID()) == p;
    }

    private String percent() {
        return Math.round(progress * 100) + "%";
    }

    @Override
    public void setName(Component name) {
        if (name.getString().equals(this.name.getString())) return;
        super.setName(name);
        show("name " + name.getString());
    }

    @Override
    public void setProgress(float progress) {
        if (progress == this.progress) return;
        super.setProgress(progress);
        show("progress " + percent());
    }

    public void addPlayer(ServerPlayer player) {
        if (players.contains(player)) return;
        players.add(player);
        Out.line("[bossbar → " + player.getGameProfile().getName() + "] add " + name.getString() + " ("
                + getColor().name().toLowerCase(Locale.ROOT) + ", " + percent() + ")");
    }

    public void removePlayer(ServerPlayer player) {
        if (players.remove(player) && online(player)) {
            Out.line("[bossbar → " + player.getGameProfile().getName() + "] remove");
        }
    }

    public void removeAllPlayers() {
        for (ServerPlayer p : List.copyOf(players)) removePlayer(p);
    }
}
