/** Stand-in for DFU's MapLike: only what the codec stand-ins call. The entries of a map read through a DynamicOps. */
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

/**
 * forEntries keys entries by string form (String.valueOf for non-strings); a later same-named
 * entry replaces the earlier one.
 */
public interface MapLike<T> {
    T get(T key);

    T get(String key);

    Stream<Pair<T, T>> entries();

    static <T> MapLike<T> forEntries(DynamicOps<T> ops, Stream<Pair<T, T>> entries) {
        Map<String, Pair<T, T>> byName = new LinkedHashMap<>();
        entries.forEach(p -> byName.put(ops.getStringValue(p.getFirst()).result().orElse(String.valueOf(p.getFirst())), p));
        return new MapLike<>() {
            @Override public T get(T key) {
                return get(ops.getStringValue(key).result().orElse(String.valueOf(key)));
            }
            @Override public T get(String key) {
                Pair<T, T> p = byName.get(key);
                return p == null ? null : p.getSecond();
            }
            @Override public Stream<Pair<T, T>> entries() { return byName.values().stream(); }
            @Override public String toString() { return "MapLike[" + byName.values() + "]"; }
        };
    }
}
