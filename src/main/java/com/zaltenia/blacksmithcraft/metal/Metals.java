package com.zaltenia.blacksmithcraft.metal;

import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.Identifier;

/**
 * The query API for metal definitions.
 *
 * <p>The map behind it is replaced wholesale on reload and by synced data, so
 * it is {@code volatile}: readers see either the old definitions or the new
 * ones, never a mix.
 */
public final class Metals {
    /**
     * Starting empty makes lookups before the first load return an empty Optional instead of
     * failing.
     */
    private static volatile Map<Identifier, MetalDefinition> metals = Map.of();

    private Metals() {}

    public static Optional<MetalDefinition> get(Identifier id) {
        return Optional.ofNullable(metals.get(id));
    }

    public static Map<Identifier, MetalDefinition> all() {
        // A caller holding this map keeps the old definitions after a reload.
        return metals;
    }

    static void replace(Map<Identifier, MetalDefinition> loaded) {
        // Map.copyOf snapshots the input, so later changes to loaded do not leak in. The copy is
        // unmodifiable and throws on null keys or values.
        metals = Map.copyOf(loaded);
    }

    /** Replaces the definitions with synced ones. */
    public static void applySynced(Map<Identifier, MetalDefinition> synced) {
        replace(synced);
    }
}
