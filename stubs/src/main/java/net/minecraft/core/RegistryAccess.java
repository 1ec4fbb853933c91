/** Stand-in for Minecraft's RegistryAccess: the host's registries (built-in ones plus data-driven ones). */
package net.minecraft.core;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

public interface RegistryAccess extends HolderLookup.Provider {
    @Override
    <E> Optional<Registry<E>> lookup(ResourceKey<? extends Registry<? extends E>> key);

    @Override
    default <E> Registry<E> lookupOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
        return this.<E>lookup(key).orElseThrow(() -> new IllegalStateException("Missing registry: " + key));
    }

    /**
     * Host hook: the one registry access of the stand-in host. Built-in registries come from
     * BuiltInRegistries; any other registry key (damage types, biomes, loot tables...) gets an
     * empty MappedRegistry on first use, which the data loading fills.
     */
    static RegistryAccess host() {
        return HostAccess.INSTANCE;
    }

    final class HostAccess implements RegistryAccess {
        static final HostAccess INSTANCE = new HostAccess();
        private final Map<ResourceKey<?>, Registry<?>> dynamic = new ConcurrentHashMap<>();

        private HostAccess() {
        }

        @Override
        @SuppressWarnings("unchecked")
        public <E> Optional<Registry<E>> lookup(ResourceKey<? extends Registry<? extends E>> key) {
            Registry<?> builtIn = BuiltInRegistries.REGISTRY.getValue(key.identifier());
            if (builtIn != null) {
                return Optional.of((Registry<E>) builtIn);
            }
            return Optional.of((Registry<E>) dynamic.computeIfAbsent(key,
                    k -> new MappedRegistry<>((ResourceKey<? extends Registry<Object>>) k)));
        }
    }
}
