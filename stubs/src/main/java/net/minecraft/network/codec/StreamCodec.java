// Stand-in for the game's stream codec (writes a value to a buffer and reads it back).
package net.minecraft.network.codec;

import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Function;

/** Writes values of type V to buffers of type B and reads them back in the same order. */
public interface StreamCodec<B, V> {
    void encode(B buf, V value);

    V decode(B buf);

    static <B, V> StreamCodec<B, V> of(BiConsumer<B, V> encoder, Function<B, V> decoder) {
        return new StreamCodec<>() {
            @Override
            public void encode(B buf, V value) {
                encoder.accept(buf, value);
            }

            @Override
            public V decode(B buf) {
                return decoder.apply(buf);
            }
        };
    }

    /** Two fields, written in order with their codecs, read back into the factory. */
    static <B, C, T1, T2> StreamCodec<B, C> composite(StreamCodec<? super B, T1> codec1, Function<C, T1> getter1,
                                                      StreamCodec<? super B, T2> codec2, Function<C, T2> getter2,
                                                      BiFunction<T1, T2, C> factory) {
        return of((buf, value) -> {
            codec1.encode(buf, getter1.apply(value));
            codec2.encode(buf, getter2.apply(value));
        }, buf -> {
            T1 a = codec1.decode(buf);
            T2 b = codec2.decode(buf);
            return factory.apply(a, b);
        });
    }
}
