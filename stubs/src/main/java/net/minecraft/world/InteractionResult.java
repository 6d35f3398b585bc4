// Stand-in for the game's result of an interaction.
package net.minecraft.world;

/** How an interaction went: handled (SUCCESS), not handled (PASS) or refused (FAIL). */
public enum InteractionResult {
    SUCCESS,
    PASS,
    FAIL;

    /** True when the interaction was handled and nothing else should run. */
    public boolean consumesAction() { return this == SUCCESS; }
}
