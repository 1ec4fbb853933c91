/** Stand-in for Fabric API's DataResourceLoader: server-data reload listeners made per reload from the registries. */
package net.fabricmc.fabric.api.resource.v1;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.core.HolderLookup;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.PreparableReloadListener;

public final class DataResourceLoader {
    private static final DataResourceLoader INSTANCE = new DataResourceLoader();

    private final Map<Identifier, Function<HolderLookup.Provider, ? extends PreparableReloadListener>> factories =
            new LinkedHashMap<>();

    private DataResourceLoader() {}

    public static DataResourceLoader get() {
        return INSTANCE;
    }

    public synchronized void registerReloadListener(Identifier id,
            Function<HolderLookup.Provider, ? extends PreparableReloadListener> factory) {
        if (factories.putIfAbsent(id, factory) != null) {
            throw new IllegalStateException("Reload listener " + id + " is already registered");
        }
    }

    /** Host side: the registered factories, in registration order. */
    public synchronized Map<Identifier, Function<HolderLookup.Provider, ? extends PreparableReloadListener>> factories() {
        return new LinkedHashMap<>(factories);
    }
}
