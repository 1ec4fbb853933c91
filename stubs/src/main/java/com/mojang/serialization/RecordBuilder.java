/** Stand-in for DFU's RecordBuilder: only what the codec stand-ins call. Collects map entries and errors while encoding. */
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Stream;

/**
 * Entries pile up in a list, duplicate keys included, and become a map only in build, after any
 * prefix map's entries; each recorded error is joined with "; " and turns the result into an error
 * still carrying the map.
 */
public class RecordBuilder<T> {
    private final DynamicOps<T> ops;
    private final List<Pair<T, T>> entries = new ArrayList<>();
    private Supplier<String> errors;

    public RecordBuilder(DynamicOps<T> ops) {
        this.ops = ops;
    }

    public DynamicOps<T> ops() { return ops; }

    public RecordBuilder<T> add(T key, T value) {
        entries.add(Pair.of(key, value));
        return this;
    }

    public RecordBuilder<T> add(String key, T value) {
        return add(ops.createString(key), value);
    }

    public RecordBuilder<T> add(T key, DataResult<T> value) {
        value.resultOrPartial().ifPresent(v -> add(key, v));
        return withErrorsFrom(value);
    }

    public RecordBuilder<T> add(String key, DataResult<T> value) {
        return add(ops.createString(key), value);
    }

    public RecordBuilder<T> add(DataResult<T> key, DataResult<T> value) {
        if (key.resultOrPartial().isPresent() && value.resultOrPartial().isPresent()) {
            add(key.resultOrPartial().get(), value.resultOrPartial().get());
        }
        return withErrorsFrom(key).withErrorsFrom(value);
    }

    public RecordBuilder<T> withErrorsFrom(DataResult<?> result) {
        result.error().ifPresent(e -> {
            Supplier<String> message = e.messageSupplier();
            Supplier<String> old = errors;
            errors = old == null ? message : () -> old.get() + "; " + message.get();
        });
        return this;
    }

    public DataResult<T> build(T prefix) {
        Stream<Pair<T, T>> existing;
        if (prefix == null || prefix.equals(ops.empty())) {
            existing = Stream.empty();
        } else {
            DataResult<Stream<Pair<T, T>>> values = ops.getMapValues(prefix);
            if (values.isError()) return DataResult.error(() -> "Not a map to merge into: " + prefix, prefix);
            existing = values.getOrThrow();
        }
        T map = ops.createMap(Stream.concat(existing, entries.stream()));
        return errors != null
                ? DataResult.error(errors, map)
                : DataResult.success(map);
    }

    public DataResult<T> build(DataResult<T> prefix) {
        return prefix.flatMap(this::build);
    }
}
