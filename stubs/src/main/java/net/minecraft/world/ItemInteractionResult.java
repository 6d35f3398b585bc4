// Stand-in for the game's result of using an item on a block.
package net.minecraft.world;

/**
 * How using a held item on a block went. PASS_TO_DEFAULT_BLOCK_INTERACTION means the block's
 * item-less use should run next.
 */
public enum ItemInteractionResult {
    SUCCESS,
    PASS_TO_DEFAULT_BLOCK_INTERACTION;

    /** The matching plain interaction result. */
    public InteractionResult result() {
        return this == SUCCESS ? InteractionResult.SUCCESS : InteractionResult.PASS;
    }
}
