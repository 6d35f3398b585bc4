// Stand-in for the game's sound event.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

/** A sound by id; nothing is played, the host prints the id. */
public final class SoundEvent {
    private final ResourceLocation location;

    SoundEvent(ResourceLocation location) {
        this.location = location;
    }

    public ResourceLocation getLocation() { return location; }
}
