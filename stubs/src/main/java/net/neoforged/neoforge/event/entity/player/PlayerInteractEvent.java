// Stand-in for NeoForge's PlayerInteractEvent and its right-click events.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.ICancellableEvent;

/**
 * A player's right click with one hand, posted on the game bus once per hand. When a listener
 * cancels it, the poster skips the normal interaction and uses {@link #getCancellationResult()}.
 */
public abstract class PlayerInteractEvent extends PlayerEvent implements ICancellableEvent {
    private final InteractionHand hand;
    private InteractionResult cancellationResult = InteractionResult.PASS;

    protected PlayerInteractEvent(Player player, InteractionHand hand) {
        super(player);
        this.hand = hand;
    }

    /** The hand this click is for. */
    public InteractionHand getHand() { return hand; }

    /** The player's level. */
    public Level getLevel() { return getEntity().level(); }

    /** The result of the click when the event is cancelled (PASS until set). */
    public InteractionResult getCancellationResult() { return cancellationResult; }

    public void setCancellationResult(InteractionResult result) { this.cancellationResult = result; }

    /** A right click on an entity, posted after {@link EntityInteractSpecific}. */
    public static class EntityInteract extends PlayerInteractEvent {
        private final Entity target;

        public EntityInteract(Player player, InteractionHand hand, Entity target) {
            super(player, hand);
            this.target = target;
        }

        /** The entity clicked. */
        public Entity getTarget() { return target; }
    }

    /** A right click on a spot of an entity, posted first for each hand. */
    public static class EntityInteractSpecific extends PlayerInteractEvent {
        private final Entity target;

        public EntityInteractSpecific(Player player, InteractionHand hand, Entity target) {
            super(player, hand);
            this.target = target;
        }

        /** The entity clicked. */
        public Entity getTarget() { return target; }
    }

    /** A right click on a block, posted before the block or the held item reacts. */
    public static class RightClickBlock extends PlayerInteractEvent {
        private final BlockPos pos;

        public RightClickBlock(Player player, InteractionHand hand, BlockPos pos) {
            super(player, hand);
            this.pos = pos;
        }

        /** The block clicked. */
        public BlockPos getPos() { return pos; }
    }
}
