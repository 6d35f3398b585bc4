/*
 * Hooks Net's client callback so each list payload opens LoaderScreen on the client's main thread.
 */
package com.lanvizo.cechunkloaders.client;

import com.lanvizo.cechunkloaders.Net;

import net.minecraft.client.Minecraft;

public final class ClientSetup {

    private ClientSetup() {
    }

    public static void init() {
        Net.clientOpen = data ->
                Minecraft.getInstance().execute(() -> LoaderScreen.open(data));
    }
}
