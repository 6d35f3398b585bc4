/*
 * Keeps the client side of AFK mode in step with the server. Net callbacks hand each state to the
 * client thread, where it is stored for AfkScreen and applied by setAfk. Turning AFK on lowers the
 * frame cap, render distance and simulation distance, saving the old values to put back later, and
 * schedules one garbage collection. Key presses, mouse buttons and mouse moves feed input, which
 * after a grace period asks the server, at a limited rate, to end AFK. Nameplates of the players
 * listed in afkPlayers get a grey tag.
 */
package com.lanvizo.ceafk.client;

import com.lanvizo.ceafk.Net;

import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RenderNameTagEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Client half of the AFK mode: softens the client (few rendered frames and
 * chunks, garbage collection mid-idle) when the server turns it on, and
 * tells the server the player is back on any activity.
 */
public final class ClientAfk {

    /** The last state pushed by the server (also used by {@link AfkScreen}). */
    static Net.State state;
    /** Whether AFK mode is on right now (driven by the server). */
    private static boolean afk;
    /**
     * Time of the last on/off change; input ignores activity for three seconds after it.
     */
    private static long afkSince;

    // The client settings we borrow while afk and give back on wakeup.
    private static int savedFps = -1; // <= 0: nothing borrowed
    /**
     * The mouse position polled on the last tick. NaN means no sample yet, so the first tick after
     * a change only records a position and can't count as a move.
     */
    private static double lastX = Double.NaN;
    private static double lastY = Double.NaN;
    /**
     * When back last sent a packet, for its two-second limit.
     */
    private static long lastBack;
    /** UUIDs of the players that the server reports afk (for the [AFK]). */
    static volatile Set<UUID> afkPlayers = Set.of();
    /**
     * Saved render and simulation distances. A savedRender of 0 or less means none is held, and
     * that one check guards restoring both.
     */
    private static int savedRender = -1;
    private static int savedSim = -1;
    /**
     * Wall-clock time for the single System.gc call, set back to 0 once it has run.
     */
    private static long gcAt;

    /**
     * Option values written while AFK; the simulation distance of 5 is written as a literal in
     * setAfk.
     */
    private static final int AFK_RENDER = 2;
    private static final int AFK_FPS = 10;

    private ClientAfk() {
    }

    public static void init() {
        // Packets may arrive off the client thread; hop back to it before
        // touching the screen or the options.
        Net.clientState = (s, open) ->
                Minecraft.getInstance().execute(() -> received(s, open));
        // The server's set is stored as received; the nameplate listener reads it.
        Net.clientAfkPlayers = set -> afkPlayers = set;

        // Everyone knows who is away, right above their head.
        NeoForge.EVENT_BUS.addListener(RenderNameTagEvent.class, e -> {
            // Only player entities get the tag. The content is copied before appending, so the
            // event's original component is left as it was.
            if (e.getEntity() instanceof Player pl
                    && afkPlayers.contains(pl.getUUID())) {
                e.setContent(e.getContent().copy()
                        .append(Component.literal(" [AFK]")
                                .withStyle(ChatFormatting.GRAY)));
            }
        });

        // Any key or mouse button brings the player back.
        NeoForge.EVENT_BUS.addListener(InputEvent.Key.class, e -> input());
        NeoForge.EVENT_BUS.addListener(InputEvent.MouseButton.Pre.class,
                e -> input());
        // A moving mouse doesn't generate input events: poll its position.
        NeoForge.EVENT_BUS.addListener(ClientTickEvent.Post.class, e -> tick());
        // Give the options back and forget the state when leaving a server.
        NeoForge.EVENT_BUS.addListener(ClientPlayerNetworkEvent.LoggingOut.class,
                e -> {
                    // setAfk(false) runs before the state is dropped, so leaving a server while
                    // AFK puts the borrowed options back.
                    setAfk(false);
                    state = null;
                });
    }

    public static boolean afk() {
        return afk;
    }

    /** A picture from the server (see also {@link Net#clientState}). */
    static void received(Net.State s, boolean open) {
        // The state is stored before setAfk and the screen update, so AfkScreen's init and render
        // see the new state.
        state = s;
        setAfk(s.afk());
        Minecraft mc = Minecraft.getInstance();
        // open asks for the panel to be shown; otherwise a panel that is already open rebuilds,
        // and none is opened.
        if (open) {
            mc.setScreen(new AfkScreen());
        } else if (mc.screen instanceof AfkScreen screen) {
            screen.refresh();
        }
    }

    /** Applies an AFK change: soft on, then back exactly as it was. */
    private static void setAfk(boolean on) {
        Minecraft mc = Minecraft.getInstance();
        // Repeated pushes of the same state return here, so options are saved only on a real
        // change from off to on and are never overwritten by the AFK values.
        if (on == afk) return;
        afk = on;
        afkSince = System.currentTimeMillis();
        // Drops the old mouse sample so the next tick starts a fresh comparison.
        lastX = Double.NaN;
        if (on) {
            savedFps = mc.options.framerateLimit().get();
            mc.options.framerateLimit().set(AFK_FPS);
            savedRender = mc.options.renderDistance().get();
            savedSim = mc.options.simulationDistance().get();
            mc.options.renderDistance().set(AFK_RENDER);
            mc.options.simulationDistance().set(5);
            // If AFK turns on at time t, tick runs the collection on its first call after t + 8000
            // ms.
            gcAt = System.currentTimeMillis() + 8000; // gc once draw is low
        } else {
            // Give back only what was borrowed (wake-up or disconnection, the
            // result is the same).
            if (savedFps > 0) {
                // Setting -1 marks nothing held, so a later call can't restore the same value
                // twice.
                mc.options.framerateLimit().set(savedFps);
                savedFps = -1;
            }
            if (savedRender > 0) {
                mc.options.renderDistance().set(savedRender);
                // Simulation distance is restored with render distance, under the same guard.
                mc.options.simulationDistance().set(savedSim);
                savedRender = -1;
            }
        }
    }

    /**
     * Any input brings the player back. Input on the AFK panel and in the
     * first three seconds after turning AFK mode on doesn't count, so the
     * click that turned it on can't turn it straight off.
     */
    private static void input() {
        Minecraft mc = Minecraft.getInstance();
        // A null player means no world is loaded. For example, with AFK turned on at t, a key at t
        // + 2999 ms is ignored and one at t + 3000 ms calls back.
        if (afk && mc.player != null && !(mc.screen instanceof AfkScreen)
                && System.currentTimeMillis() - afkSince >= 3000) {
            back();
        }
    }

    /**
     * Runs the delayed garbage collection and watches the mouse position:
     * a move of more than a few pixels while the window is focused counts
     * as input.
     */
    private static void tick() {
        Minecraft mc = Minecraft.getInstance();
        if (afk && mc.player != null) {
            // gcAt > 0 limits the collection to once per AFK period; setAfk(true) sets it again.
            if (gcAt > 0 && System.currentTimeMillis() > gcAt) {
                gcAt = 0;
                System.gc();
            }
            double x = mc.mouseHandler.xpos();
            double y = mc.mouseHandler.ypos();
            // A move counts only if either axis changed by more than 3 pixels since the previous
            // tick: going from (100, 100) to (103, 100) is ignored, and to (104, 100) counts.
            if (!Double.isNaN(lastX) && (Math.abs(x - lastX) > 3
                    || Math.abs(y - lastY) > 3)) {
                // Movement while the window is unfocused is ignored, but the position is still
                // recorded below.
                if (mc.isWindowActive()) input();
            }
            // The position is stored every tick, so a slow drift of up to 3 pixels per tick never
            // adds up to a move.
            lastX = x;
            lastY = y;
        }
    }

    /** Tells the server the player is back, at most every two seconds. */
    private static void back() {
        long now = System.currentTimeMillis();
        // Local AFK state isn't changed here; it changes only when a state from the server arrives
        // through received.
        if (now - lastBack < 2000) return;
        lastBack = now;
        PacketDistributor.sendToServer(new Net.ActionPayload("back"));
    }

    /** Takes a command to the server (used by {@link AfkScreen}). */
    static void send(String action) {
        // The action string is sent as is; AfkScreen sends afk_on or afk_off.
        PacketDistributor.sendToServer(new Net.ActionPayload(action));
    }
}
