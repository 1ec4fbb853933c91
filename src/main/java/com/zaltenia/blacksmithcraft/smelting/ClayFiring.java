/*
 * Keeps a static lookup from raw clay items to their fired items, filled through register and read
 * through firedVersion.
 */
package com.zaltenia.blacksmithcraft.smelting;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.world.item.Item;

/**
 * Registry mapping raw clay items to their fired versions.
 */
public final class ClayFiring {
    /**
     * Keyed by identity; registering the same raw item again replaces its fired item.
     */
    private static final Map<Item, Item> FIRED = new IdentityHashMap<>();

    private ClayFiring() {
    }

    public static void register(Item raw, Item fired) {
        FIRED.put(raw, fired);
    }

    /**
     * Empty when the item was never registered.
     */
    public static Optional<Item> firedVersion(Item raw) {
        return Optional.ofNullable(FIRED.get(raw));
    }
}
