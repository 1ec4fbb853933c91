/** Stand-in for Minecraft's Registry: only what Blacksmithcraft calls. */
package net.minecraft.core;

import com.mojang.serialization.Codec;
import java.util.Collection;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface Registry<T> extends HolderLookup.RegistryLookup<T>, Iterable<T> {
    @Override
    ResourceKey<? extends Registry<T>> key();

    Identifier getKey(T value);

    Optional<ResourceKey<T>> getResourceKey(T value);

    int getId(T value);

    T byId(int id);

    T getValue(Identifier id);

    T getValue(ResourceKey<T> key);

    Optional<T> getOptional(Identifier id);

    Optional<T> getOptional(ResourceKey<T> key);

    Optional<Holder.Reference<T>> get(Identifier id);

    T getValueOrThrow(ResourceKey<T> key);

    boolean containsKey(Identifier id);

    boolean containsKey(ResourceKey<T> key);

    Set<Identifier> keySet();

    Set<Map.Entry<ResourceKey<T>, T>> entrySet();

    int size();

    Stream<T> stream();

    Holder<T> wrapAsHolder(T value);

    Codec<T> byNameCodec();

    Codec<Holder<T>> holderByNameCodec();

    Optional<HolderSet.Named<T>> getTag(TagKey<T> tag);

    Stream<HolderSet.Named<T>> getTags();

    /** Host hook: whether the value (registered here) is in the bound tag. */
    boolean isInTag(TagKey<T> tag, T value);

    /** Host hook: replaces the contents of one tag (entries already resolved to values of this registry). */
    void bindTag(TagKey<T> tag, Collection<T> values);

    /** Host hook: forgets every bound tag (before a data reload binds them again). */
    void resetTags();

    Holder.Reference<T> registerEntry(ResourceKey<T> key, T value);

    static <T> T register(Registry<? super T> registry, String name, T value) {
        return register(registry, Identifier.parse(name), value);
    }

    @SuppressWarnings("unchecked")
    static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
        ResourceKey<V> key = ResourceKey.create((ResourceKey<? extends Registry<V>>) registry.key(), id);
        registry.registerEntry(key, value);
        return value;
    }

    static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        registry.registerEntry(key, value);
        return value;
    }

    static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, ResourceKey<T> key, T value) {
        return registry.registerEntry(key, value);
    }

    @SuppressWarnings("unchecked")
    static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, Identifier id, T value) {
        return registry.registerEntry(ResourceKey.create((ResourceKey<? extends Registry<T>>) registry.key(), id), value);
    }
}
