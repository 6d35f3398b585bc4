// Stand-in for DataFixerUpper's MapCodec (a codec for one named field of a map).
package com.mojang.serialization;

import java.util.Map;
import java.util.function.Function;

import com.mojang.serialization.codecs.RecordCodecBuilder;

/** One named field: its value is encoded with a codec and stored under the name. */
public final class MapCodec<A> {
    private final String name;
    private final Codec<A> codec;

    MapCodec(String name, Codec<A> codec) {
        this.name = name;
        this.codec = codec;
    }

    /** The field of record type O, read from a record with the getter. */
    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(this, getter);
    }

    /** Encodes the value into the map under this field's name. */
    public <T> DataResult<Map<String, T>> encode(A input, DynamicOps<T> ops, Map<String, T> map) {
        return codec.encodeStart(ops, input).map(t -> {
            map.put(name, t);
            return map;
        });
    }

    /** Reads this field from the map; a missing field is an error. */
    public <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> map) {
        T value = map.get(name);
        return value == null ? DataResult.error("No key " + name + " in " + map.keySet()) : codec.parse(ops, value);
    }
}
