// Stand-in for NeoForge's BlockEvent and its BreakEvent.
package net.neoforged.neoforge.event.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/** An event about one block in a level, posted on the game bus. */
public abstract class BlockEvent extends Event {
    private final Level level;
    private final BlockPos pos;

    protected BlockEvent(Level level, BlockPos pos) {
        this.level = level;
        this.pos = pos;
    }

    /** The level the block is in. */
    public Level getLevel() { return level; }

    /** Where the block is. */
    public BlockPos getPos() { return pos; }

    /** Posted before a player breaks a block; cancelling it leaves the block in place. */
    public static class BreakEvent extends BlockEvent implements ICancellableEvent {
        private final Player player;

        public BreakEvent(Level level, BlockPos pos, Player player) {
            super(level, pos);
            this.player = player;
        }

        /** The player breaking the block. */
        public Player getPlayer() { return player; }
    }
}
