// Stand-in for FML's Dist.
package net.neoforged.api.distmarker;

/** Which kind of game is running: a client (with its integrated server) or a dedicated server. */
public enum Dist {
    CLIENT;

    public boolean isClient() { return this == CLIENT; }
}
