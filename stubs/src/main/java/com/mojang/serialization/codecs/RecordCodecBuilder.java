// Plain stand-in for Mojang's DataFixerUpper serialization library (com.mojang.serialization), written for this project; it is not the library itself.
package com.mojang.serialization.codecs;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import com.mojang.serialization.MapCodec;

/**
 * One piece of a record codec: how to write part of an O into a map, and how to read an F back from the map.
 * A finished builder has F = O and becomes a {@link MapCodec} through {@link #mapCodec}.
 */
public final class RecordCodecBuilder<O, F> {
    private final Function<O, Map<String, Object>> encoder;
    private final Function<Map<String, Object>, F> decoder;

    public RecordCodecBuilder(Function<O, Map<String, Object>> encoder, Function<Map<String, Object>, F> decoder) {
        this.encoder = encoder;
        this.decoder = decoder;
    }

    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, RecordCodecBuilder<O, O>> builder) {
        RecordCodecBuilder<O, O> done = builder.apply(new Instance<>());
        return new MapCodec<>() {
            @Override
            public Map<String, Object> encode(O value) {
                return new LinkedHashMap<>(done.encoder.apply(value));
            }

            @Override
            public O decode(Map<String, Object> map) {
                return done.decoder.apply(map);
            }
        };
    }

    /** Collects the fields of a record codec. */
    public static final class Instance<O> {
        public <F1> Group1<O, F1> group(RecordCodecBuilder<O, F1> f1) {
            return new Group1<>(f1);
        }
    }

    /** A one-field group, turned into a record by its constructor. */
    public static final class Group1<O, F1> {
        private final RecordCodecBuilder<O, F1> f1;

        Group1(RecordCodecBuilder<O, F1> f1) {
            this.f1 = f1;
        }

        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function<F1, O> constructor) {
            return new RecordCodecBuilder<>(f1.encoder, map -> constructor.apply(f1.decoder.apply(map)));
        }
    }
}
