/** Stand-in for Minecraft's DataComponentMap: only what Blacksmithcraft calls. */
package net.minecraft.core.component;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import org.jspecify.annotations.Nullable;

public interface DataComponentMap extends DataComponentGetter {
    DataComponentMap EMPTY = new Simple(Map.of());

    Set<DataComponentType<?>> keySet();

    default boolean has(DataComponentType<?> type) {
        return get(type) != null;
    }

    default int size() {
        return keySet().size();
    }

    default boolean isEmpty() {
        return keySet().isEmpty();
    }

    static Builder builder() {
        return new Builder();
    }

    final class Builder {
        private final Map<DataComponentType<?>, Object> map = new LinkedHashMap<>();

        public <T> Builder set(DataComponentType<T> type, @Nullable T value) {
            if (value == null) {
                map.remove(type);
            } else {
                map.put(type, value);
            }
            return this;
        }

        public Builder addAll(DataComponentMap other) {
            for (DataComponentType<?> type : other.keySet()) {
                map.put(type, other.get(type));
            }
            return this;
        }

        public DataComponentMap build() {
            // Always returns a new Simple, even when no entries were set, while the game's builder
            // hands back EMPTY for an empty map.
            return new Simple(new LinkedHashMap<>(map));
        }
    }

    /** A fixed map of component values. */
    final class Simple implements DataComponentMap {
        private final Map<DataComponentType<?>, Object> map;

        Simple(Map<DataComponentType<?>, Object> map) {
            this.map = map;
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> @Nullable T get(DataComponentType<? extends T> type) {
            return (T) map.get(type);
        }

        @Override
        public Set<DataComponentType<?>> keySet() {
            return Collections.unmodifiableSet(map.keySet());
        }

        @Override
        public boolean equals(Object o) {
            // Equal to any DataComponentMap with the same types and values, while the game's
            // simple map is a record that equals only another such record.
            if (!(o instanceof DataComponentMap other) || !map.keySet().equals(other.keySet())) {
                return false;
            }
            for (Map.Entry<DataComponentType<?>, Object> entry : map.entrySet()) {
                if (!entry.getValue().equals(other.get(entry.getKey()))) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public int hashCode() {
            return map.hashCode();
        }

        @Override
        public String toString() {
            return map.toString();
        }
    }
}
