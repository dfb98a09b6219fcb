// Stand-in for DataFixerUpper: a codec is a plain encode/decode pair to a tag value (Integer, String, CompoundTag, ...).
package com.mojang.serialization;

import java.util.function.Function;

public interface Codec<A> {
    /** Returns the tag value, or null when the value cannot be encoded. */
    Object encode(A value);

    /** Returns the decoded value, or null when the tag value does not decode. */
    A decode(Object tagValue);

    static <A> Codec<A> of(Function<A, Object> encoder, Function<Object, A> decoder) {
        return new Codec<>() {
            @Override
            public Object encode(A value) {
                return encoder.apply(value);
            }

            @Override
            public A decode(Object tagValue) {
                return decoder.apply(tagValue);
            }
        };
    }
}
