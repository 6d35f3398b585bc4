// Stand-in for Minecraft's ObjectiveCriteria (what an objective counts).
package net.minecraft.world.scores.criteria;

/** What an objective counts; the mods use only the dummy criterion, set by commands or packets. */
public class ObjectiveCriteria {
    public static final ObjectiveCriteria DUMMY = new ObjectiveCriteria();

    private ObjectiveCriteria() {}

    /** How the client draws the score numbers (the kind the mods use: plain numbers). */
    public enum RenderType {
        INTEGER
    }
}
