/*
 * Adds extra loot pools to selected vanilla loot tables as they load. For each built-in table in
 * the minecraft namespace whose path is a key of EXTRA, one pool is appended per listed path, and
 * each pool references this mod's loot table of that path. Tables from other sources or namespaces
 * pass through unchanged.
 */
package com.zaltenia.blacksmithcraft.world;

import com.zaltenia.blacksmithcraft.Blacksmithcraft;

import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.loot.v3.LootTableEvents;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.NestedLootTable;

/**
 * Appends this mod's gameplay loot tables as extra pools to selected built-in vanilla loot tables
 * through Fabric's loot-table hook.
 */
public final class ExtraDrops {
    /** minecraft:&lt;table&gt; → gameplay tables appended as extra pools. */
    private static final Map<String, List<String>> EXTRA = Map.ofEntries(
            Map.entry("entities/cow", List.of("gameplay/tendon")),
            Map.entry("entities/pig", List.of("gameplay/tendon")),
            Map.entry("entities/goat", List.of("gameplay/tendon", "gameplay/goat_horn")),
            Map.entry("entities/pufferfish", List.of("gameplay/ray_skin")),
            Map.entry("chests/abandoned_mineshaft", List.of("gameplay/steam_treatise")),
            Map.entry("chests/village/village_toolsmith", List.of("gameplay/steam_treatise")),
            Map.entry("chests/village/village_weaponsmith", List.of("gameplay/steam_treatise")),
            Map.entry("chests/village/village_armorer", List.of("gameplay/steam_treatise")),
            Map.entry("chests/village/village_cartographer", List.of("gameplay/steam_treatise"))
    );

    private ExtraDrops() {
    }

    public static void register() {
        LootTableEvents.MODIFY.register((key, builder, source, registries) -> {
            final Identifier id = key.identifier();
            // Both checks must pass, so a table whose source is not built in gets no extra pools,
            // and neither does a table in another namespace with a matching path.
            if (source.isBuiltin() && id.getNamespace().equals("minecraft")) {
                // Paths absent from the map fall back to an empty list, so the loop does nothing
                // for them.
                for (final String extra : EXTRA.getOrDefault(id.getPath(), List.of())) {
                    final ResourceKey<LootTable> target = ResourceKey.create(Registries.LOOT_TABLE, Blacksmithcraft.id(extra));
                    // Each reference gets its own pool, so goat loot rolls the tendon table and
                    // the goat horn table independently of each other.
                    builder.withPool(LootPool.lootPool().add(NestedLootTable.lootTableReference(target)));
                }
            }
        });
    }
}
