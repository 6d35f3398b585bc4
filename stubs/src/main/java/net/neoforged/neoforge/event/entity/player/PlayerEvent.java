// Stand-in for NeoForge's PlayerEvent and the player events nested in it.
package net.neoforged.neoforge.event.entity.player;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.Event;

/** An event about one player, posted on the game bus. */
public abstract class PlayerEvent extends Event {
    private final Player player;

    protected PlayerEvent(Player player) {
        this.player = player;
    }

    /** The player the event is about. */
    public Player getEntity() { return player; }

    /** Posted after a player has joined the server. */
    public static class PlayerLoggedInEvent extends PlayerEvent {
        public PlayerLoggedInEvent(Player player) {
            super(player);
        }
    }

    /** Posted while a player leaves the server, before the player is removed. */
    public static class PlayerLoggedOutEvent extends PlayerEvent {
        public PlayerLoggedOutEvent(Player player) {
            super(player);
        }
    }

    /** Posted after a player has respawned. */
    public static class PlayerRespawnEvent extends PlayerEvent {
        public PlayerRespawnEvent(Player player) {
            super(player);
        }
    }

    /** Posted after a player has arrived in another level. */
    public static class PlayerChangedDimensionEvent extends PlayerEvent {
        public PlayerChangedDimensionEvent(Player player) {
            super(player);
        }
    }

    /**
     * Posted when the name a player shows in the tab list is worked out. Listeners may set a name;
     * the poster shows {@link #getDisplayName()}, or the player's own name when that is null.
     */
    public static class TabListNameFormat extends PlayerEvent {
        @Nullable
        private Component displayName;

        public TabListNameFormat(Player player) {
            super(player);
        }

        /** The name set so far, or null for the player's own name. */
        @Nullable
        public Component getDisplayName() { return displayName; }

        public void setDisplayName(@Nullable Component displayName) { this.displayName = displayName; }
    }
}
