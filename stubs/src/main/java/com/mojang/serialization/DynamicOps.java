// Stand-in for DataFixerUpper's DynamicOps (how codecs build and read one data format).
package com.mojang.serialization;

import java.util.Map;

/** Builds and takes apart values of one format (for example NBT tags) for codecs. */
public interface DynamicOps<T> {
    T createString(String value);

    DataResult<String> getStringValue(T input);

    T createInt(int value);

    DataResult<Number> getNumberValue(T input);

    T createMap(Map<String, T> map);

    DataResult<Map<String, T>> getMapValues(T input);
}
