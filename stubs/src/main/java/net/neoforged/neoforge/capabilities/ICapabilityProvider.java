// Stand-in for NeoForge's capability provider.
package net.neoforged.neoforge.capabilities;

/** Gives an object's capability for a context (for blocks, the side asked from). */
@FunctionalInterface
public interface ICapabilityProvider<O, C, T> {
    T getCapability(O object, C context);
}
