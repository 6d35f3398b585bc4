// Stand-in for the game's skull block entity (its player profile lookup only).
package net.minecraft.world.level.block.entity;

import com.mojang.authlib.GameProfile;

import java.util.Optional;
import java.util.concurrent.CompletableFuture;

/** The player-head block entity; only the profile lookup by name is used here. */
public final class SkullBlockEntity {
    /**
     * Looks up the profile (with skin) for a player name. There is no profile service here, so the
     * lookup completes at once and finds none; callers keep their default skin.
     */
    public static CompletableFuture<Optional<GameProfile>> fetchGameProfile(String name) {
        return CompletableFuture.completedFuture(Optional.empty());
    }
}
