// Stand-in for the game's client options.
package net.minecraft.client;

/** The client options the mods read and change, with the game's defaults. */
public class Options {
    private final OptionInstance<Integer> framerateLimit = new OptionInstance<>(120);
    private final OptionInstance<Integer> renderDistance = new OptionInstance<>(12);
    private final OptionInstance<Integer> simulationDistance = new OptionInstance<>(12);

    /** Frames per second at most. */
    public OptionInstance<Integer> framerateLimit() {
        return framerateLimit;
    }

    /** Render distance in chunks. */
    public OptionInstance<Integer> renderDistance() {
        return renderDistance;
    }

    /** Simulation distance in chunks. */
    public OptionInstance<Integer> simulationDistance() {
        return simulationDistance;
    }
}
