// Stand-in for the game's click event on chat text.
package net.minecraft.network.chat;

/** What clicking a piece of chat text does. */
public final class ClickEvent {
    final Action action;
    final String value;

    public ClickEvent(Action action, String value) {
        this.action = action;
        this.value = value;
    }

    /** The kinds of click action. */
    public enum Action {
        RUN_COMMAND
    }
}
