// Stand-in for the game's sound engine.
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SimpleSoundInstance;

import standin.Client;
import standin.Out;

/** Plays nothing: each sound prints one line, {@code [sound NAME] id}. */
public class SoundManager {
    public void play(SimpleSoundInstance sound) {
        Out.line("[sound " + Client.localName() + "] " + sound.getLocation());
    }
}
