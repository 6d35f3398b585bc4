// Stand-in for NeoForge's ItemEntityPickupEvent.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;

/** A player picking up an item from the ground, posted on the game bus. */
public abstract class ItemEntityPickupEvent extends Event {
    private final Player player;

    protected ItemEntityPickupEvent(Player player) {
        this.player = player;
    }

    /** The player picking the item up. */
    public Player getPlayer() { return player; }

    /** Posted after the item has gone into the player's inventory. */
    public static class Post extends ItemEntityPickupEvent {
        private final ItemStack originalStack;

        /** {@code originalStack} is a copy of the stack as it lay on the ground. */
        public Post(Player player, ItemStack originalStack) {
            super(player);
            this.originalStack = originalStack;
        }

        /** The stack as it was before the pickup. */
        public ItemStack getOriginalStack() { return originalStack; }
    }
}
