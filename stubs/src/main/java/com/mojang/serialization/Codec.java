// Plain stand-in for Mojang's DataFixerUpper serialization library (com.mojang.serialization), written for this project; it is not the library itself.
package com.mojang.serialization;

import java.util.Map;

/**
 * Turns a value into a plain Java object (Integer, String, Map...) and back.
 */
public interface Codec<A> {
    Codec<Integer> INT = new Codec<>() {
        @Override
        public Object encode(Integer value) {
            return value;
        }

        @Override
        public Integer decode(Object raw) {
            if (raw instanceof Number n) {
                return n.intValue();
            }
            throw new IllegalArgumentException("Expected a number, found " + raw);
        }
    };

    Object encode(A value);

    A decode(Object raw);

    /** A map codec storing the value under one key. */
    default MapCodec<A> fieldOf(String name) {
        Codec<A> self = this;
        return new MapCodec<>() {
            @Override
            public Map<String, Object> encode(A value) {
                return Map.of(name, self.encode(value));
            }

            @Override
            public A decode(Map<String, Object> map) {
                if (!map.containsKey(name)) {
                    throw new IllegalArgumentException("Missing field '" + name + "' in " + map);
                }
                return self.decode(map.get(name));
            }
        };
    }
}
