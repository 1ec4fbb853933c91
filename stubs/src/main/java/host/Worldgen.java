/**
 * Stand-in host part: Fabric's biome modification at server start. The placed features of the data packs
 * (data/<ns>/worldgen/placed_feature, each naming a configured feature of data/<ns>/worldgen/configured_feature) are
 * loaded; each biome's features come from its biome file (data/<ns>/worldgen/biome, "features": one list of placed
 * feature ids per generation step; a biome without a file has none); then every BiomeModifications modification runs
 * on every biome its selector accepts, phase by phase, and in a phase by modification id. The dimension a biome is
 * found in is the game's tag minecraft:is_overworld, is_nether or is_end. Placing features in chunks is the game's
 * engine and is not done here.
 */
package host;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.fabricmc.fabric.api.biome.v1.BiomeModification;
import net.fabricmc.fabric.api.biome.v1.BiomeModificationContext;
import net.fabricmc.fabric.api.biome.v1.BiomeModifications;
import net.fabricmc.fabric.api.biome.v1.BiomeSelectionContext;
import net.fabricmc.fabric.api.biome.v1.ModificationPhase;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.FileToIdConverter;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

public final class Worldgen {
    private static final FileToIdConverter PLACED = FileToIdConverter.json("worldgen/placed_feature");
    private static final FileToIdConverter CONFIGURED = FileToIdConverter.json("worldgen/configured_feature");
    private static final FileToIdConverter BIOMES = FileToIdConverter.json("worldgen/biome");
    private static final Map<String, TagKey<Biome>> DIMENSIONS = Map.of("overworld", biomeTag("is_overworld"),
            "the_nether", biomeTag("is_nether"), "the_end", biomeTag("is_end"));

    private final Map<Identifier, PlacedFeature> placed = new LinkedHashMap<>();
    private final Set<Identifier> placedFiles = new LinkedHashSet<>();
    private final Map<ResourceKey<Biome>, List<List<ResourceKey<PlacedFeature>>>> features = new LinkedHashMap<>();
    private final Set<String> problems = new LinkedHashSet<>();

    private Worldgen() {}

    /** Loads the worldgen data and applies every recorded biome modification; logs what changed and each problem. */
    static Worldgen apply(Host host, DataPacks packs) {
        Worldgen worldgen = new Worldgen();
        worldgen.loadPlacedFeatures(packs);
        BiomeModifications.addedFeatures().forEach(added -> worldgen.resolves(added.feature()));
        List<Holder.Reference<Biome>> biomes =
                host.server().registryAccess().lookupOrThrow(Registries.BIOME).listElements().toList();
        for (Holder.Reference<Biome> biome : biomes) worldgen.features.put(biome.key(), worldgen.emptySteps());
        worldgen.loadBiomes(packs);
        List<BiomeModification> modifications = BiomeModifications.modifications().stream()
                .sorted(Comparator.comparing(BiomeModification::id)).toList();
        List<String> changed = new ArrayList<>();
        for (Holder.Reference<Biome> biome : biomes) {
            List<ResourceKey<PlacedFeature>> before = worldgen.features(biome.key());
            worldgen.modify(biome, modifications);
            List<ResourceKey<PlacedFeature>> after = worldgen.features(biome.key());
            long added = after.stream().filter(key -> !before.contains(key)).count();
            long removed = before.stream().filter(key -> !after.contains(key)).count();
            if (added + removed > 0) changed.add(biome.key().identifier() + " +" + added + " -" + removed);
        }
        host.log("worldgen: " + worldgen.placed.size() + " placed features loaded; " + modifications.size()
                + " biome modifications changed " + changed.size() + " of " + biomes.size() + " biomes: "
                + String.join(", ", changed));
        worldgen.problems.forEach(problem -> host.log("worldgen problem: " + problem));
        return worldgen;
    }

    /** The placed features of the biome after the modifications, step by step. */
    public List<ResourceKey<PlacedFeature>> features(ResourceKey<Biome> biome) {
        return features.getOrDefault(biome, List.of()).stream().flatMap(List::stream).toList();
    }

    public List<String> problems() {
        return List.copyOf(problems);
    }

    private void loadPlacedFeatures(DataPacks packs) {
        Set<Identifier> configured = new LinkedHashSet<>();
        for (Map.Entry<Identifier, Resource> file : CONFIGURED.listMatchingResources(packs.resources()).entrySet()) {
            JsonObject json = object(file);
            if (json != null && json.has("type")) configured.add(CONFIGURED.fileToId(file.getKey()));
        }
        for (Map.Entry<Identifier, Resource> file : PLACED.listMatchingResources(packs.resources()).entrySet()) {
            Identifier id = PLACED.fileToId(file.getKey());
            placedFiles.add(id);
            JsonObject json = object(file);
            JsonElement feature = json == null ? null : json.get("feature");
            if (feature != null && feature.isJsonPrimitive() && configured.contains(Identifier.parse(feature.getAsString()))) {
                placed.put(id, new PlacedFeature(Identifier.parse(feature.getAsString())));
            } else if (feature != null && feature.isJsonObject() && feature.getAsJsonObject().has("type")) {
                // An inline configured feature: the placed feature stands for it.
                placed.put(id, new PlacedFeature(id));
            } else {
                problems.add("placed feature " + id + " names no configured feature in the loaded data: " + feature);
            }
        }
    }

    /** Whether the placed feature is loaded; a missing file is a problem (a broken one was reported on loading). */
    private boolean resolves(ResourceKey<PlacedFeature> key) {
        if (placed.containsKey(key.identifier())) return true;
        if (!placedFiles.contains(key.identifier())) {
            problems.add("placed feature " + key.identifier() + " has no file in the loaded data");
        }
        return false;
    }

    private void loadBiomes(DataPacks packs) {
        for (Map.Entry<Identifier, Resource> file : BIOMES.listMatchingResources(packs.resources()).entrySet()) {
            ResourceKey<Biome> key = ResourceKey.create(Registries.BIOME, BIOMES.fileToId(file.getKey()));
            JsonObject json = object(file);
            if (!features.containsKey(key) || json == null || !json.has("features")) {
                problems.add("biome file " + file.getKey() + " is not a known biome with a features list");
                continue;
            }
            List<List<ResourceKey<PlacedFeature>>> steps = emptySteps();
            try {
                int step = 0;
                for (JsonElement list : json.getAsJsonArray("features")) {
                    for (JsonElement id : list.getAsJsonArray()) {
                        steps.get(step).add(ResourceKey.create(Registries.PLACED_FEATURE, Identifier.parse(id.getAsString())));
                    }
                    step++;
                }
            } catch (RuntimeException e) {
                problems.add("biome file " + file.getKey() + " has a bad features list: " + e);
                continue;
            }
            features.put(key, steps);
        }
    }

    /** Runs every modification on one biome, phase by phase, with a selection and a modification context. */
    private void modify(Holder.Reference<Biome> biome, List<BiomeModification> modifications) {
        List<List<ResourceKey<PlacedFeature>>> steps = features.get(biome.key());
        BiomeSelectionContext selection = new BiomeSelectionContext() {
            @Override
            public ResourceKey<Biome> getBiomeKey() {
                return biome.key();
            }

            @Override
            public boolean hasTag(TagKey<Biome> tag) {
                return biome.is(tag);
            }

            @Override
            public String dimension() {
                // The dimension is decided by these biome tags. Fabric decides whether a biome can
                // generate in a dimension from that dimension's biome source instead.
                return DIMENSIONS.entrySet().stream().filter(e -> biome.is(e.getValue())).map(Map.Entry::getKey)
                        .findFirst().orElse("none");
            }
        };
        BiomeModificationContext.GenerationSettingsContext settings = new BiomeModificationContext.GenerationSettingsContext() {
            @Override
            public boolean removeFeature(ResourceKey<PlacedFeature> key) {
                boolean removed = false;
                for (List<ResourceKey<PlacedFeature>> step : steps) removed |= step.removeIf(key::equals);
                return removed;
            }

            @Override
            public void addFeature(GenerationStep.Decoration step, ResourceKey<PlacedFeature> key) {
                // A feature that is not loaded is not added and is only recorded as a problem.
                // Fabric's context looks the key up in the placed feature registry and fails when
                // it is missing.
                if (resolves(key)) steps.get(step.ordinal()).add(key);
            }
        };
        for (ModificationPhase phase : ModificationPhase.values()) {
            for (BiomeModification modification : modifications) {
                try {
                    modification.apply(phase, selection, () -> settings);
                } catch (RuntimeException e) {
                    problems.add("biome modification " + modification.id() + " failed on " + biome.key().identifier()
                            + ": " + e);
                }
            }
        }
    }

    private List<List<ResourceKey<PlacedFeature>>> emptySteps() {
        List<List<ResourceKey<PlacedFeature>>> steps = new ArrayList<>();
        for (int i = 0; i < GenerationStep.Decoration.values().length; i++) steps.add(new ArrayList<>());
        return steps;
    }

    private static TagKey<Biome> biomeTag(String name) {
        return TagKey.create(Registries.BIOME, Identifier.withDefaultNamespace(name));
    }

    private JsonObject object(Map.Entry<Identifier, Resource> file) {
        try {
            return DataPacks.readJson(file.getKey(), file.getValue()).getAsJsonObject();
        } catch (RuntimeException e) {
            problems.add("worldgen file " + file.getKey() + " unreadable: " + e.getMessage());
            return null;
        }
    }
}
