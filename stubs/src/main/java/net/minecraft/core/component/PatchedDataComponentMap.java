/** Stand-in for Minecraft's PatchedDataComponentMap: only what Blacksmithcraft calls. */
package net.minecraft.core.component;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import org.jspecify.annotations.Nullable;

/** A prototype map (an item's defaults) with this holder's own changes on top. */
public final class PatchedDataComponentMap implements DataComponentMap {
    private final DataComponentMap prototype;
    private final Map<DataComponentType<?>, Optional<?>> patch;

    public PatchedDataComponentMap(DataComponentMap prototype) {
        this(prototype, new LinkedHashMap<>());
    }

    private PatchedDataComponentMap(DataComponentMap prototype, Map<DataComponentType<?>, Optional<?>> patch) {
        this.prototype = prototype;
        this.patch = patch;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> @Nullable T get(DataComponentType<? extends T> type) {
        Optional<?> change = patch.get(type);
        if (change != null) {
            return (T) change.orElse(null);
        }
        return prototype.get(type);
    }

    /** Sets a value (null removes it) and returns the previous value. */
    public <T> @Nullable T set(DataComponentType<T> type, @Nullable T value) {
        T previous = get(type);
        if (value == null) {
            remove(type);
            return previous;
        }
        if (Objects.equals(prototype.get(type), value)) {
            patch.remove(type);
        } else {
            patch.put(type, Optional.of(value));
        }
        return previous;
    }

    public <T> @Nullable T remove(DataComponentType<? extends T> type) {
        T previous = get(type);
        if (prototype.has(type)) {
            patch.put(type, Optional.empty());
        } else {
            patch.remove(type);
        }
        return previous;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void applyPatch(DataComponentPatch changes) {
        for (Map.Entry<DataComponentType<?>, Optional<?>> entry : changes.entrySet()) {
            if (entry.getValue().isPresent()) {
                set((DataComponentType) entry.getKey(), entry.getValue().get());
            } else {
                remove(entry.getKey());
            }
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void setAll(DataComponentMap values) {
        for (DataComponentType<?> type : values.keySet()) {
            set((DataComponentType) type, values.get(type));
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public DataComponentPatch asPatch() {
        DataComponentPatch.Builder builder = DataComponentPatch.builder();
        for (Map.Entry<DataComponentType<?>, Optional<?>> entry : patch.entrySet()) {
            if (entry.getValue().isPresent()) {
                builder.set((DataComponentType) entry.getKey(), entry.getValue().get());
            } else {
                builder.remove(entry.getKey());
            }
        }
        return builder.build();
    }

    public PatchedDataComponentMap copy() {
        return new PatchedDataComponentMap(prototype, new LinkedHashMap<>(patch));
    }

    @Override
    public Set<DataComponentType<?>> keySet() {
        Set<DataComponentType<?>> keys = new LinkedHashSet<>(prototype.keySet());
        for (Map.Entry<DataComponentType<?>, Optional<?>> entry : patch.entrySet()) {
            if (entry.getValue().isPresent()) {
                keys.add(entry.getKey());
            } else {
                keys.remove(entry.getKey());
            }
        }
        return keys;
    }

    /** Same effective values, whatever part comes from the prototype. */
    @Override
    public boolean equals(Object o) {
        // Minecraft's version equals only another patched map with an equal prototype and an equal
        // patch; this stub matches any DataComponentMap with the same keys and values, and
        // hashCode sums per-key hashes to agree with it.
        if (!(o instanceof DataComponentMap other)) {
            return false;
        }
        Set<DataComponentType<?>> keys = keySet();
        if (!keys.equals(other.keySet())) {
            return false;
        }
        for (DataComponentType<?> type : keys) {
            if (!Objects.equals(get(type), other.get(type))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        for (DataComponentType<?> type : keySet()) {
            hash += type.hashCode() ^ Objects.hashCode(get(type));
        }
        return hash;
    }

    @Override
    public String toString() {
        return "{" + prototype + " + " + patch + "}";
    }
}
