// Stand-in for DataFixerUpper's RecordCodecBuilder (codecs for records, field by field).
package com.mojang.serialization.codecs;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;

/**
 * One field of a record type O: its map codec and its getter. {@link #create} groups fields into a
 * codec that writes a map with one entry per field and builds the record back from it.
 */
public final class RecordCodecBuilder<O, F> {
    private final MapCodec<F> field;
    private final Function<O, F> getter;

    public RecordCodecBuilder(MapCodec<F> field, Function<O, F> getter) {
        this.field = field;
        this.getter = getter;
    }

    public static <O> Codec<O> create(Function<Instance<O>, Codec<O>> builder) {
        return builder.apply(new Instance<>());
    }

    /** Groups the fields of record type O. */
    public static final class Instance<O> {
        private Instance() {}

        public <F1, F2> P2<O, F1, F2> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2) {
            return new P2<>(f1, f2);
        }
    }

    /** Two grouped fields. */
    public static final class P2<O, F1, F2> {
        private final RecordCodecBuilder<O, F1> f1;
        private final RecordCodecBuilder<O, F2> f2;

        private P2(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2) {
            this.f1 = f1;
            this.f2 = f2;
        }

        /** The codec that builds records with the constructor from both fields. */
        public Codec<O> apply(Instance<O> instance, BiFunction<F1, F2, O> constructor) {
            return new Codec<>() {
                @Override
                public <T> DataResult<T> encodeStart(DynamicOps<T> ops, O input) {
                    Map<String, T> map = new LinkedHashMap<>();
                    return f1.field.encode(f1.getter.apply(input), ops, map)
                            .flatMap(m -> f2.field.encode(f2.getter.apply(input), ops, m))
                            .map(ops::createMap);
                }

                @Override
                public <T> DataResult<O> parse(DynamicOps<T> ops, T input) {
                    return ops.getMapValues(input).flatMap(m -> f1.field.decode(ops, m)
                            .flatMap(a -> f2.field.decode(ops, m).map(b -> constructor.apply(a, b))));
                }
            };
        }
    }
}
