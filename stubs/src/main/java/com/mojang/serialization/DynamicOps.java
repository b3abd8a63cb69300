// Stand-in for DataFixerUpper's DynamicOps: the format that codecs write to and read from.
package com.mojang.serialization;

import java.util.Map;

public interface DynamicOps<T> {
    T createString(String value);

    DataResult<String> getStringValue(T input);

    T createMap(Map<String, T> map);

    DataResult<Map<String, T>> getMap(T input);

    /** Converts a value of this format into another; the stand-in serves NBT only, so both are NBT. */
    <U> U convertTo(DynamicOps<U> outOps, T input);
}
