/** Stand-in for Minecraft's DataComponentPatch: only what Blacksmithcraft calls. */
package net.minecraft.core.component;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import org.jspecify.annotations.Nullable;

/** Changes against an item's default components: a value set, or Optional.empty() for removed. */
public final class DataComponentPatch {
    public static final DataComponentPatch EMPTY = new DataComponentPatch(Map.of());

    /**
     * A map keyed by component id: "ns:name" holds the value through the type's codec, "!ns:name"
     * (any value, usually {}) marks a removed default. Transient types are skipped when writing.
     */
    public static final Codec<DataComponentPatch> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<Pair<DataComponentPatch, T>> decode(DynamicOps<T> ops, T input) {
            return ops.getMapValues(input).flatMap(entries -> {
                Builder builder = builder();
                List<String> errors = new ArrayList<>();
                entries.forEach(entry -> {
                    DataResult<String> key = ops.getStringValue(entry.getFirst());
                    if (key.isError()) {
                        errors.add("Component key is not a string");
                        return;
                    }
                    String text = key.getOrThrow();
                    boolean removed = text.startsWith("!");
                    Identifier id = Identifier.tryParse(removed ? text.substring(1) : text);
                    DataComponentType<?> type = id == null ? null
                            : BuiltInRegistries.DATA_COMPONENT_TYPE.getOptional(id).orElse(null);
                    if (type == null) {
                        errors.add("Unknown component type: " + text);
                    } else if (removed) {
                        // A removal key is accepted here even for a type with no codec, while the
                        // game rejects the key of any transient component, removed or not, as not
                        // persistent.
                        builder.remove(type);
                    } else {
                        decodeValue(ops, builder, type, entry.getSecond(), errors);
                    }
                });
                DataComponentPatch patch = builder.build();
                Pair<DataComponentPatch, T> result = Pair.of(patch, input);
                return errors.isEmpty() ? DataResult.success(result)
                        : DataResult.error(() -> String.join("; ", errors), result);
            });
        }

        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public <T> DataResult<T> encode(DataComponentPatch input, DynamicOps<T> ops, T prefix) {
            List<Pair<T, T>> out = new ArrayList<>();
            for (Map.Entry<DataComponentType<?>, Optional<?>> entry : input.changes.entrySet()) {
                DataComponentType type = entry.getKey();
                Identifier id = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type);
                if (id == null || type.codec() == null) {
                    continue;
                }
                if (entry.getValue().isEmpty()) {
                    out.add(Pair.of(ops.createString("!" + id), ops.emptyMap()));
                    continue;
                }
                DataResult<T> value = type.codec().encodeStart(ops, entry.getValue().get());
                if (value.isError()) {
                    return DataResult.error(() -> "Cannot save component " + id + ": "
                            + value.error().map(e -> e.message()).orElse(""));
                }
                out.add(Pair.of(ops.createString(id.toString()), value.getOrThrow()));
            }
            return DataResult.success(ops.createMap(out.stream()));
        }
    };

    private static <T, V> void decodeValue(DynamicOps<T> ops, Builder builder, DataComponentType<V> type, T value,
                                           List<String> errors) {
        if (type.codec() == null) {
            errors.add("Component " + type + " cannot be read");
            return;
        }
        DataResult<V> result = type.codec().parse(ops, value);
        result.result().ifPresentOrElse(v -> builder.set(type, v),
                () -> errors.add("Component " + type + ": " + result.error().map(e -> e.message()).orElse("")));
    }

    private final Map<DataComponentType<?>, Optional<?>> changes;

    DataComponentPatch(Map<DataComponentType<?>, Optional<?>> changes) {
        this.changes = changes;
    }

    public static Builder builder() {
        return new Builder();
    }

    @SuppressWarnings("unchecked")
    public <T> @Nullable Optional<? extends T> get(DataComponentType<? extends T> type) {
        return (Optional<? extends T>) changes.get(type);
    }

    public Set<Map.Entry<DataComponentType<?>, Optional<?>>> entrySet() {
        return Collections.unmodifiableSet(changes.entrySet());
    }

    public int size() {
        return changes.size();
    }

    public boolean isEmpty() {
        return changes.isEmpty();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DataComponentPatch other && changes.equals(other.changes);
    }

    @Override
    public int hashCode() {
        return changes.hashCode();
    }

    @Override
    public String toString() {
        return changes.toString();
    }

    public static final class Builder {
        private final Map<DataComponentType<?>, Optional<?>> changes = new LinkedHashMap<>();

        public <T> Builder set(DataComponentType<T> type, T value) {
            changes.put(type, Optional.of(value));
            return this;
        }

        public <T> Builder remove(DataComponentType<T> type) {
            changes.put(type, Optional.empty());
            return this;
        }

        public DataComponentPatch build() {
            return changes.isEmpty() ? EMPTY : new DataComponentPatch(new LinkedHashMap<>(changes));
        }
    }
}
