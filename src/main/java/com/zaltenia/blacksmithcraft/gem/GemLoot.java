/*
 * For built-in loot tables only, gives each listed block's drop table one extra pool that
 * references one of this mod's gameplay tables, chosen by the block's gem. The block-to-suffix map
 * is built once and captured by the listener. The listener runs for each loaded table and compares
 * that table's key with every listed block's own loot-table key.
 */
package com.zaltenia.blacksmithcraft.gem;

import com.zaltenia.blacksmithcraft.Blacksmithcraft;

import java.util.Map;

import net.fabricmc.fabric.api.loot.v3.LootTableEvents;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.NestedLootTable;

/** Adds a pool referencing this mod's gameplay loot tables to the built-in loot tables of certain blocks. */
public final class GemLoot {

    private GemLoot() {
    }

    public static void register() {
        Map<Block, String> sources = Map.of(
                Blocks.EMERALD_ORE, "large_emerald",
                Blocks.DEEPSLATE_EMERALD_ORE, "large_emerald",
                Blocks.NETHER_QUARTZ_ORE, "large_quartz",
                Blocks.AMETHYST_CLUSTER, "large_amethyst");
        LootTableEvents.MODIFY.register((key, builder, source, registries) -> {
            // Tables from other sources, such as data packs, pass through unchanged.
            if (!source.isBuiltin()) {
                return;
            }
            sources.forEach((block, table) -> {
                // getLootTable is an Optional, so a block with no loot table never matches. For
                // example, the emerald ore table gains a reference to the mod's
                // gameplay/large_emerald table.
                if (block.getLootTable().filter(key::equals).isPresent()) {
                    ResourceKey<LootTable> extra = ResourceKey.create(
                            Registries.LOOT_TABLE, Blacksmithcraft.id("gameplay/" + table));
                    // The pool is added alongside the block's existing pools, so the referenced
                    // table drops in addition to the normal drops.
                    builder.withPool(LootPool.lootPool()
                            .add(NestedLootTable.lootTableReference(extra)));
                }
            });
        });
    }
}
