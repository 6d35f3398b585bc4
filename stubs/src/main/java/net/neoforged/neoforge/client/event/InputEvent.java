// Stand-in for NeoForge's InputEvent.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

/** Posted on the game bus for keyboard and mouse input of the local client. */
public abstract class InputEvent extends Event {
    /** A key was pressed. */
    public static class Key extends InputEvent {
    }

    /** A mouse button was used. */
    public abstract static class MouseButton extends InputEvent {
        /** Before the screen or the game handles the button. */
        public static class Pre extends MouseButton {
        }
    }
}
