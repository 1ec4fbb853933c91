/** Stand-in for Minecraft's ReloadableServerRegistries: the loot tables loaded from the data packs. */
package net.minecraft.server;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.storage.loot.LootTable;

public final class ReloadableServerRegistries {
    private ReloadableServerRegistries() {}

    public static final class Holder {
        private final Map<ResourceKey<LootTable>, LootTable> lootTables = new ConcurrentHashMap<>();

        public LootTable getLootTable(ResourceKey<LootTable> key) {
            return lootTables.getOrDefault(key, LootTable.EMPTY);
        }

        public Map<ResourceKey<LootTable>, LootTable> lootTables() {
            return lootTables;
        }

        /** Host side: replaces the loaded loot tables. */
        public void setLootTables(Map<ResourceKey<LootTable>, LootTable> tables) {
            lootTables.clear();
            lootTables.putAll(tables);
        }
    }
}
