/** Stand-in for DFU's PrimitiveCodec: only what the codec stand-ins call. A codec for one scalar value. */
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;

public interface PrimitiveCodec<A> extends Codec<A> {
    <T> DataResult<A> read(DynamicOps<T> ops, T input);

    <T> T write(DynamicOps<T> ops, A value);

    @Override
    default <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
        return read(ops, input).map(a -> Pair.of(a, ops.empty()));
    }

    @Override
    default <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
        if (input == null) return DataResult.error(() -> "Cannot encode a null value");
        if (prefix != null && !prefix.equals(ops.empty())) {
            return DataResult.error(() -> "Cannot merge a primitive into " + prefix, prefix);
        }
        return DataResult.success(write(ops, input));
    }

    /** Reading and writing as two generic-free steps, so the built-in codecs can be written as lambdas. */
    interface Reader<A> {
        <T> DataResult<A> read(DynamicOps<T> ops, T input);
    }

    interface Writer<A> {
        <T> T write(DynamicOps<T> ops, A value);
    }

    static <A> PrimitiveCodec<A> of(String name, Reader<A> reader, Writer<A> writer) {
        return new PrimitiveCodec<>() {
            @Override public <T> DataResult<A> read(DynamicOps<T> ops, T input) { return reader.read(ops, input); }
            @Override public <T> T write(DynamicOps<T> ops, A value) { return writer.write(ops, value); }
            @Override public String toString() { return name; }
        };
    }
}
