// Stand-in for the game's registry lookups handed to saving and loading code.
package net.minecraft.core;

/** Holds the lookup type that save and load methods receive. */
public interface HolderLookup {
    /**
     * The registries available while saving or loading. The stand-in's registries are all global
     * ({@link net.minecraft.core.registries.BuiltInRegistries}), so this carries nothing.
     */
    interface Provider {
    }
}
