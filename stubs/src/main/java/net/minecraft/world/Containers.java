// Stand-in for the game's helper that drops a container's contents into the world.
package net.minecraft.world;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Drops items as item entities. */
public final class Containers {
    /**
     * Drops every non-empty slot at the block's centre. The live stacks are split off, so the slots
     * end up empty without a change notice (the container is usually going away).
     */
    public static void dropContents(Level level, BlockPos pos, Container container) {
        for (int i = 0; i < container.getContainerSize(); i++) {
            ItemStack s = container.getItem(i);
            if (s.isEmpty()) continue;
            ItemStack drop = s.split(s.getCount());
            level.addFreshEntity(new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, drop));
        }
    }
}
