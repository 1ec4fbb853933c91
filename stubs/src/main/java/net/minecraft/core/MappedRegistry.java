/** Stand-in for Minecraft's MappedRegistry: the one registry implementation of the stand-in host. */
package net.minecraft.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Identifier defaultId;
    private final Map<Identifier, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final List<Holder.Reference<T>> byNumericId = new ArrayList<>();
    private final Map<TagKey<T>, Set<Holder.Reference<T>>> tags = new LinkedHashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this(key, null);
    }

    /** A registry with a default entry (as air for blocks and items): missing lookups answer it. */
    public MappedRegistry(ResourceKey<? extends Registry<T>> key, Identifier defaultId) {
        this.key = key;
        this.defaultId = defaultId;
    }

    @Override
    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    @Override
    public synchronized Holder.Reference<T> registerEntry(ResourceKey<T> entryKey, T value) {
        if (value == null) {
            throw new IllegalArgumentException("Null value for " + entryKey);
        }
        Holder.Reference<T> ref = byId.get(entryKey.identifier());
        if (ref == null) {
            ref = new Holder.Reference<>(this, entryKey, value);
            byId.put(entryKey.identifier(), ref);
            byNumericId.add(ref);
        } else {
            byValue.remove(ref.isBound() ? ref.value() : null);
            ref.bindValue(value);
        }
        byValue.put(value, ref);
        return ref;
    }

    private Holder.Reference<T> defaultRef() {
        return defaultId == null ? null : byId.get(defaultId);
    }

    @Override
    public Identifier getKey(T value) {
        Holder.Reference<T> ref = byValue.get(value);
        return ref != null ? ref.key().identifier() : defaultId;
    }

    @Override
    public Optional<ResourceKey<T>> getResourceKey(T value) {
        return Optional.ofNullable(byValue.get(value)).map(Holder.Reference::key);
    }

    @Override
    public int getId(T value) {
        Holder.Reference<T> ref = byValue.get(value);
        // An unregistered value gives -1 even with a default entry; Minecraft's defaulted registry
        // answers the default entry's id instead.
        return ref == null ? -1 : byNumericId.indexOf(ref);
    }

    @Override
    public T byId(int id) {
        if (id >= 0 && id < byNumericId.size()) {
            return byNumericId.get(id).value();
        }
        Holder.Reference<T> def = defaultRef();
        return def == null ? null : def.value();
    }

    @Override
    public T getValue(Identifier id) {
        Holder.Reference<T> ref = id == null ? null : byId.get(id);
        if (ref == null) {
            ref = defaultRef();
        }
        return ref == null ? null : ref.value();
    }

    @Override
    public T getValue(ResourceKey<T> entryKey) {
        return entryKey == null ? getValue((Identifier) null) : getValue(entryKey.identifier());
    }

    @Override
    public Optional<T> getOptional(Identifier id) {
        return Optional.ofNullable(id == null ? null : byId.get(id)).map(Holder.Reference::value);
    }

    @Override
    public Optional<T> getOptional(ResourceKey<T> entryKey) {
        return entryKey == null ? Optional.empty() : getOptional(entryKey.identifier());
    }

    @Override
    public Optional<Holder.Reference<T>> get(Identifier id) {
        return Optional.ofNullable(byId.get(id));
    }

    @Override
    public Optional<Holder.Reference<T>> get(ResourceKey<T> entryKey) {
        return get(entryKey.identifier());
    }

    @Override
    public T getValueOrThrow(ResourceKey<T> entryKey) {
        return getOrThrow(entryKey).value();
    }

    @Override
    public Holder.Reference<T> getOrThrow(ResourceKey<T> entryKey) {
        return get(entryKey).orElseThrow(() -> new IllegalStateException("Missing key in " + key + ": " + entryKey));
    }

    @Override
    public Optional<HolderSet.Named<T>> get(TagKey<T> tag) {
        return Optional.of(new HolderSet.Named<>(this, tag));
    }

    @Override
    public HolderSet.Named<T> getOrThrow(TagKey<T> tag) {
        return new HolderSet.Named<>(this, tag);
    }

    @Override
    public Optional<HolderSet.Named<T>> getTag(TagKey<T> tag) {
        return tags.containsKey(tag) ? Optional.of(new HolderSet.Named<>(this, tag)) : Optional.empty();
    }

    @Override
    public Stream<HolderSet.Named<T>> getTags() {
        return List.copyOf(tags.keySet()).stream().map(t -> new HolderSet.Named<>(this, t));
    }

    @Override
    public boolean containsKey(Identifier id) {
        return byId.containsKey(id);
    }

    @Override
    public boolean containsKey(ResourceKey<T> entryKey) {
        return byId.containsKey(entryKey.identifier());
    }

    @Override
    public Set<Identifier> keySet() {
        return Set.copyOf(byId.keySet());
    }

    @Override
    public Set<Map.Entry<ResourceKey<T>, T>> entrySet() {
        return byId.values().stream()
                .map(r -> (Map.Entry<ResourceKey<T>, T>) new AbstractMap.SimpleImmutableEntry<>(r.key(), r.value()))
                .collect(Collectors.toCollection(LinkedHashSet::new));
    }

    @Override
    public int size() {
        return byId.size();
    }

    @Override
    public Stream<T> stream() {
        return List.copyOf(byNumericId).stream().map(Holder.Reference::value);
    }

    @Override
    public Iterator<T> iterator() {
        return stream().iterator();
    }

    @Override
    public Stream<Holder.Reference<T>> listElements() {
        return List.copyOf(byNumericId).stream();
    }

    @Override
    public Holder<T> wrapAsHolder(T value) {
        Holder.Reference<T> ref = byValue.get(value);
        return ref != null ? ref : Holder.direct(value);
    }

    @Override
    public Codec<T> byNameCodec() {
        return Identifier.CODEC.comapFlatMap(
                id -> getOptional(id).map(DataResult::success)
                        .orElseGet(() -> DataResult.error(() -> "Unknown registry key in " + key + ": " + id)),
                this::getKey);
    }

    @Override
    public Codec<Holder<T>> holderByNameCodec() {
        return Identifier.CODEC.comapFlatMap(
                id -> get(id).<DataResult<Holder<T>>>map(DataResult::success)
                        .orElseGet(() -> DataResult.error(() -> "Unknown registry key in " + key + ": " + id)),
                h -> h.unwrapKey().map(ResourceKey::identifier).orElseGet(() -> getKey(h.value())));
    }

    @Override
    public synchronized boolean isInTag(TagKey<T> tag, T value) {
        Holder.Reference<T> ref = byValue.get(value);
        return ref != null && isInTag(tag, ref);
    }

    synchronized boolean isInTag(TagKey<T> tag, Holder.Reference<T> ref) {
        Set<Holder.Reference<T>> members = tags.get(tag);
        return members != null && members.contains(ref);
    }

    synchronized Stream<TagKey<T>> tagsOf(Holder.Reference<T> ref) {
        return tags.entrySet().stream().filter(e -> e.getValue().contains(ref)).map(Map.Entry::getKey)
                .toList().stream();
    }

    synchronized List<Holder<T>> tagContents(TagKey<T> tag) {
        Set<Holder.Reference<T>> members = tags.get(tag);
        return members == null ? List.of() : List.copyOf(members);
    }

    @Override
    public synchronized void bindTag(TagKey<T> tag, Collection<T> values) {
        Set<Holder.Reference<T>> members = new LinkedHashSet<>();
        for (T value : values) {
            Holder.Reference<T> ref = byValue.get(value);
            if (ref != null) {
                members.add(ref);
            }
        }
        tags.put(tag, members);
    }

    @Override
    public synchronized void resetTags() {
        tags.clear();
    }

    @Override
    public String toString() {
        return "Registry[" + key.identifier() + "]";
    }
}
