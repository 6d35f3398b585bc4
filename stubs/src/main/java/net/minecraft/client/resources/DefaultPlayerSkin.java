// Stand-in for the game's default skins of players without a skin of their own.
package net.minecraft.client.resources;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;

/** Picks a built-in skin from the player's UUID, so one player always gets the same one. */
public final class DefaultPlayerSkin {
    private static final PlayerSkin WIDE = new PlayerSkin(
            ResourceLocation.fromNamespaceAndPath("minecraft", "textures/entity/player/wide/steve.png"), PlayerSkin.Model.WIDE);
    private static final PlayerSkin SLIM = new PlayerSkin(
            ResourceLocation.fromNamespaceAndPath("minecraft", "textures/entity/player/slim/alex.png"), PlayerSkin.Model.SLIM);

    public static PlayerSkin get(UUID id) {
        return (id.hashCode() & 1) == 0 ? WIDE : SLIM;
    }
}
