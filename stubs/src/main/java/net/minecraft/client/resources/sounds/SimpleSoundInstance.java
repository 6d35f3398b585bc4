// Stand-in for the game's simple sound instance.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

/** A sound to play once; only its id is kept (nothing is heard). */
public class SimpleSoundInstance {
    private final ResourceLocation location;

    private SimpleSoundInstance(ResourceLocation location) {
        this.location = location;
    }

    /** A user-interface sound (a click) at the given pitch. */
    public static SimpleSoundInstance forUI(SoundEvent sound, float pitch) {
        return new SimpleSoundInstance(sound.getLocation());
    }

    public ResourceLocation getLocation() {
        return location;
    }
}
