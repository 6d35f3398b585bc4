// Stand-in for NeoForge's deferred holder (a registry entry filled at registration).
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

/** A named registry entry whose value exists only once registration has run. */
public class DeferredHolder<R, T extends R> implements Supplier<T> {
    private final ResourceLocation id;
    private T value;

    DeferredHolder(ResourceLocation id) {
        this.id = id;
    }

    public ResourceLocation getId() { return id; }

    /** The registered value; fails before registration has run. */
    @Override
    public T get() {
        if (value == null) throw new IllegalStateException("Registry entry " + id + " is not registered yet");
        return value;
    }

    void bind(T value) { this.value = value; }
}
