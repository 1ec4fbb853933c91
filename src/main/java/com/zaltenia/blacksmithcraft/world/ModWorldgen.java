/*
 * Edits biome generation: it strips chosen vanilla ore placements from Overworld and Nether
 * biomes, then adds the mod's own placed features, each looked up by name in the mod namespace and
 * limited to biomes by dimension, biome tag or biome key. The ore and surface helpers differ only
 * in the generation step they target. Everything happens inside register; the helpers and tag
 * constants only serve it.
 */
package com.zaltenia.blacksmithcraft.world;

import com.zaltenia.blacksmithcraft.Blacksmithcraft;

import java.util.List;
import java.util.function.Predicate;

import net.fabricmc.fabric.api.biome.v1.BiomeModifications;
import net.fabricmc.fabric.api.biome.v1.BiomeSelectionContext;
import net.fabricmc.fabric.api.biome.v1.BiomeSelectors;
import net.fabricmc.fabric.api.biome.v1.ModificationPhase;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.worldgen.placement.OrePlacements;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

/**
 * Wires the ore and surface systems. The ore layout is data-driven
 * (placed features under the mod namespace); this class only adds
 * them to biomes and removes the vanilla ores they replace.
 */
public final class ModWorldgen {

    private ModWorldgen() {}

    /**
     * The features themselves come from data, so a name passed here only works if a placed feature
     * of that name exists under the mod namespace.
     */
    public static void register() {
        // Reused as the base filter; adding .and(...) narrows an extra vein to tagged biomes that
        // are also in the Overworld.
        Predicate<BiomeSelectionContext> overworld = BiomeSelectors.foundInOverworld();

        // Remove vanilla iron/copper/diamond generation.
        BiomeModifications.create(Blacksmithcraft.id("vanilla_ores"))
                .add(ModificationPhase.REMOVALS, overworld, ctx -> {
                    // Removal goes by vanilla key in the minecraft namespace, so the mod's own
                    // "ore_copper" added below is a different key and is not affected.
                    ctx.getGenerationSettings().removeFeature(OrePlacements.ORE_IRON_UPPER);
                    ctx.getGenerationSettings().removeFeature(OrePlacements.ORE_IRON_MIDDLE);
                    ctx.getGenerationSettings().removeFeature(OrePlacements.ORE_IRON_SMALL);
                    ctx.getGenerationSettings().removeFeature(OrePlacements.ORE_COPPER);
                    ctx.getGenerationSettings().removeFeature(OrePlacements.ORE_COPPER_LARGE);
                    ctx.getGenerationSettings().removeFeature(OrePlacements.ORE_DIAMOND);
                    ctx.getGenerationSettings().removeFeature(OrePlacements.ORE_DIAMOND_MEDIUM);
                    ctx.getGenerationSettings().removeFeature(OrePlacements.ORE_DIAMOND_LARGE);
                    ctx.getGenerationSettings().removeFeature(OrePlacements.ORE_DIAMOND_BURIED);
                });

        // Remove ancient debris generation from the Nether.
        BiomeModifications.create(Blacksmithcraft.id("ancient_debris"))
                .add(ModificationPhase.REMOVALS, BiomeSelectors.foundInTheNether(), ctx -> {
                    // Only the Nether selector is used, so this removal touches no other
                    // dimension.
                    ctx.getGenerationSettings().removeFeature(OrePlacements.ORE_ANCIENT_DEBRIS_LARGE);
                    ctx.getGenerationSettings().removeFeature(OrePlacements.ORE_ANCIENT_DEBRIS_SMALL);
                });

        // Metals
        ore(overworld, "ore_copper");
        // Badlands biomes get both this and the plain ore_copper, so the extra vein adds to the
        // base one rather than replacing it.
        ore(overworld.and(BiomeSelectors.tag(IS_BADLANDS)), "ore_copper_extra");
        ore(overworld, "ore_tin");
        // The or is grouped inside the and: a biome qualifies if it is in the Overworld and is
        // either cold or mountainous.
        ore(overworld.and(BiomeSelectors.tag(IS_COLD).or(BiomeSelectors.tag(IS_MOUNTAIN))), "ore_tin_extra");
        ore(overworld, "ore_zinc");
        ore(overworld.and(BiomeSelectors.tag(IS_DRY)), "ore_zinc_extra");
        ore(overworld, "ore_lead");
        ore(overworld.and(BiomeSelectors.tag(IS_FOREST)), "ore_lead_extra");
        ore(overworld, "ore_arsenic");
        ore(overworld.and(BiomeSelectors.tag(IS_SWAMP)), "ore_arsenic_extra");
        ore(overworld, "ore_silver");
        ore(overworld, "ore_graphite");
        // Uses the mod's own has_glacierite tag rather than a shared "c" tag, so the mod's tag
        // data decides which biomes get this ore.
        ore(overworld.and(BiomeSelectors.tag(ICY)), "ore_glacierite");

        // Gems
        for (String gem : List.of("topaz", "onyx", "ruby", "sapphire")) {
            // Builds ore_topaz, ore_onyx, ore_ruby and ore_sapphire, each placed across every
            // Overworld biome.
            ore(overworld, "ore_" + gem);
        }
        // Home gemstones also spawn in extra biomes.
        ore(overworld.and(BiomeSelectors.tag(IS_DESERT).or(BiomeSelectors.tag(IS_BADLANDS))
                .or(BiomeSelectors.tag(IS_PLATEAU))), "ore_topaz_home");
        // Same filter as ore_onyx, so every Overworld biome carries both the base and the home
        // onyx placement; ore_ruby_home below works the same way.
        ore(overworld, "ore_onyx_home");
        ore(overworld, "ore_ruby_home");
        ore(overworld.and(BiomeSelectors.tag(IS_COLD)), "ore_sapphire_home");
        // Not combined with overworld, so this ruby placement appears only in Nether biomes.
        ore(BiomeSelectors.foundInTheNether(), "ore_ruby_nether");

        // Rare metals + gateway + void
        ore(overworld, "ore_adamantite");
        ore(BiomeSelectors.foundInTheNether(), "ore_ignarite");
        // Selects four End biomes by key; the central THE_END biome is not among them, so it gets
        // no voidite.
        ore(BiomeSelectors.includeByKey(Biomes.END_HIGHLANDS,
                Biomes.END_MIDLANDS,
                Biomes.SMALL_END_ISLANDS,
                Biomes.END_BARRENS), "ore_voidite");

        // Native copper
        ore(overworld, "native_copper");

        // Loose mechanics
        surface(overworld, "loose_stones");
        // These two tags use the minecraft namespace, while the salt lines below use the shared
        // "c" beach tag.
        surface(overworld.and(BiomeSelectors.tag(biomeTag("minecraft", "is_river"))
                .or(BiomeSelectors.tag(biomeTag("minecraft", "is_beach")))), "loose_stones_shore");
        surface(overworld.and(BiomeSelectors.tag(biomeTag("minecraft", "is_river"))), "clay_banks");
        surface(overworld.and(BiomeSelectors.tag(IS_DRY).or(BiomeSelectors.tag(IS_BEACH))), "salt_crusts");
        // Same dry-or-beach filter as salt_crusts, widened with oceans, and placed at the ore step
        // rather than as a surface feature.
        ore(overworld.and(BiomeSelectors.tag(IS_DRY).or(BiomeSelectors.tag(IS_BEACH))
                .or(BiomeSelectors.tag(IS_OCEAN))), "ore_salt");
    }

    private static void ore(Predicate<BiomeSelectionContext> biomes, String feature) {
        ResourceKey<PlacedFeature> key = ResourceKey.create(Registries.PLACED_FEATURE,
                Blacksmithcraft.id(feature));
        BiomeModifications.addFeature(biomes, GenerationStep.Decoration.UNDERGROUND_ORES, key);
    }

    private static void surface(Predicate<BiomeSelectionContext> biomes, String feature) {
        ResourceKey<PlacedFeature> key = ResourceKey.create(Registries.PLACED_FEATURE,
                Blacksmithcraft.id(feature));
        // Vegetal decoration comes after underground ores in the generation step order, so surface
        // pieces are placed after the ores of the same chunk.
        BiomeModifications.addFeature(biomes, GenerationStep.Decoration.VEGETAL_DECORATION, key);
    }

    private static TagKey<Biome> biomeTag(String namespace, String path) {
        return TagKey.create(Registries.BIOME, Identifier.fromNamespaceAndPath(namespace, path));
    }

    /**
     * Declared below register, but static initialization completes before any static method of the
     * class runs, so these keys are set when register reads them.
     */
    private static final TagKey<Biome> IS_COLD = biomeTag("c", "is_cold");
    private static final TagKey<Biome> IS_MOUNTAIN = biomeTag("c", "is_mountain");
    private static final TagKey<Biome> IS_DRY = biomeTag("c", "is_dry");
    private static final TagKey<Biome> IS_FOREST = biomeTag("c", "is_forest");
    private static final TagKey<Biome> IS_SWAMP = biomeTag("c", "is_swamp");
    private static final TagKey<Biome> IS_BADLANDS = biomeTag("c", "is_badlands");
    private static final TagKey<Biome> IS_BEACH = biomeTag("c", "is_beach");
    private static final TagKey<Biome> IS_OCEAN = biomeTag("c", "is_ocean");
    private static final TagKey<Biome> IS_DESERT = biomeTag("c", "is_desert");
    private static final TagKey<Biome> IS_PLATEAU = biomeTag("c", "is_plateau");
    private static final TagKey<Biome> ICY = biomeTag("blacksmithcraft", "has_glacierite");
}
