// Stand-in for the game's data component type (typed data stored on item stacks).
package net.minecraft.core.component;

import com.mojang.serialization.Codec;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

/** One kind of data an item stack can carry; persistent types are saved with the stack. */
public final class DataComponentType<T> {
    private final Codec<T> codec;

    private DataComponentType(Codec<T> codec) {
        this.codec = codec;
    }

    public static <T> Builder<T> builder() { return new Builder<>(); }

    /** The codec that saves the value with the stack, or null when it is not saved. */
    public Codec<T> codec() { return codec; }

    /** Builds a component type. */
    public static final class Builder<T> {
        private Codec<T> codec;

        /** Saves the value with the stack through this codec. */
        public Builder<T> persistent(Codec<T> codec) {
            this.codec = codec;
            return this;
        }

        /**
         * Marks the value as sent to clients. Stand-in: clients share the server's stacks, so no
         * stack is ever encoded and the codec is not kept.
         */
        public Builder<T> networkSynchronized(StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec) {
            return this;
        }

        public DataComponentType<T> build() { return new DataComponentType<>(codec); }
    }
}
