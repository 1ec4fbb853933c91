/** Stand-in for Fabric API's ResourceLoader: reload listeners registered per pack type, kept in order. */
package net.fabricmc.fabric.api.resource.v1;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.PreparableReloadListener;

public class ResourceLoader {
    private static final Map<PackType, ResourceLoader> LOADERS = new EnumMap<>(PackType.class);

    private final PackType type;
    private final Map<Identifier, PreparableReloadListener> listeners = new LinkedHashMap<>();

    ResourceLoader(PackType type) {
        this.type = type;
    }

    public static synchronized ResourceLoader get(PackType type) {
        return LOADERS.computeIfAbsent(type, ResourceLoader::new);
    }

    public synchronized void registerReloadListener(Identifier id, PreparableReloadListener listener) {
        if (listeners.putIfAbsent(id, listener) != null) {
            throw new IllegalStateException("Reload listener " + id + " is already registered for " + type);
        }
    }

    /** Host side: the registered listeners, in registration order. */
    public synchronized Map<Identifier, PreparableReloadListener> listeners() {
        return new LinkedHashMap<>(listeners);
    }
}
