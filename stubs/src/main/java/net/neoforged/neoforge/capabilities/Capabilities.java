// Stand-in for NeoForge's list of capabilities.
package net.neoforged.neoforge.capabilities;

import net.minecraft.core.Direction;
import net.neoforged.neoforge.items.IItemHandler;

/** The capabilities the mods offer. */
public final class Capabilities {
    /** Item handlers. */
    public static final class ItemHandler {
        /** A block's item handler, asked for from a side (null: no particular side). */
        public static final BlockCapability<IItemHandler, Direction> BLOCK = new BlockCapability<>();
    }
}
