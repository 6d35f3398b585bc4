// Stand-in for the game's player skin description.
package net.minecraft.client.resources;

import net.minecraft.resources.ResourceLocation;

/** A skin: its texture and its arm width. */
public record PlayerSkin(ResourceLocation texture, Model model) {
    /** Arm width of the player model. */
    public enum Model { SLIM, WIDE }
}
