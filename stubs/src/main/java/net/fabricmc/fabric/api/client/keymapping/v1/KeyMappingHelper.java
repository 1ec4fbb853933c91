/** Stand-in for Fabric API's KeyMappingHelper: keeps the registered key mappings. */
package net.fabricmc.fabric.api.client.keymapping.v1;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;

public final class KeyMappingHelper {
    private static final List<KeyMapping> MAPPINGS = new ArrayList<>();

    private KeyMappingHelper() {}

    public static synchronized KeyMapping registerKeyMapping(KeyMapping mapping) {
        // Unlike Fabric, another mapping with a taken name passes here.
        if (MAPPINGS.contains(mapping)) throw new IllegalArgumentException("Key mapping registered twice");
        MAPPINGS.add(mapping);
        return mapping;
    }

    public static synchronized List<KeyMapping> registered() {
        return List.copyOf(MAPPINGS);
    }
}
