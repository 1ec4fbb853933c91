/** Stand-in for Minecraft's TagKey: only what Blacksmithcraft calls. */
package net.minecraft.tags;

import com.mojang.serialization.Codec;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, Identifier location) {
    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, Identifier location) {
        return new TagKey<>(registry, location);
    }

    /** Accepts "ns:path" and "#ns:path"; encodes without the '#'. */
    public static <T> Codec<TagKey<T>> codec(ResourceKey<? extends Registry<T>> registry) {
        // Drops a leading '#' before parsing, unlike Minecraft's codec, which reads only a plain
        // id.
        return Codec.STRING.comapFlatMap(
                s -> Identifier.read(s.startsWith("#") ? s.substring(1) : s).map(id -> create(registry, id)),
                t -> t.location().toString());
    }

    public boolean isFor(ResourceKey<? extends Registry<?>> other) {
        return registry.identifier().equals(other.identifier());
    }

    @Override
    public String toString() {
        return "TagKey[" + registry.identifier() + " / " + location + "]";
    }
}
