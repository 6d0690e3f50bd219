// Plain stand-in for Mojang's DataFixerUpper serialization library (com.mojang.serialization), written for this project; it is not the library itself.
package com.mojang.serialization;

import java.util.Map;
import java.util.function.Function;

import com.mojang.serialization.codecs.RecordCodecBuilder;

/** Turns a value into a map of named fields and back. */
public abstract class MapCodec<A> {
    public abstract Map<String, Object> encode(A value);

    public abstract A decode(Map<String, Object> map);

    /** Makes this codec one field of a record of type O, read from the record with {@code getter}. */
    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(o -> encode(getter.apply(o)), this::decode);
    }
}
