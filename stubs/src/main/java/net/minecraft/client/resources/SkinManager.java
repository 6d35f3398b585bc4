// Stand-in for the game's skin downloader and cache.
package net.minecraft.client.resources;

import com.mojang.authlib.GameProfile;

import java.util.concurrent.CompletableFuture;

/** Nothing is downloaded here: a profile's skin is the default skin for its UUID, at once. */
public class SkinManager {
    public CompletableFuture<PlayerSkin> getOrLoad(GameProfile profile) {
        return CompletableFuture.completedFuture(DefaultPlayerSkin.get(profile.getId()));
    }
}
