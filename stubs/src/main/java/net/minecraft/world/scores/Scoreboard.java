// Stand-in for Minecraft's Scoreboard (the owner of objectives; the mods send scores by packets only).
package net.minecraft.world.scores;

/** A scoreboard that objectives belong to. */
public class Scoreboard {
}
