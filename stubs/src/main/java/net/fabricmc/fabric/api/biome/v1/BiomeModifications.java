/** Stand-in for Fabric API's BiomeModifications: modifications are recorded; the host applies them at server start. */
package net.fabricmc.fabric.api.biome.v1;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

public final class BiomeModifications {
    private static final List<BiomeModification> MODIFICATIONS = new ArrayList<>();
    private static final List<AddedFeature> ADDED_FEATURES = new ArrayList<>();

    private BiomeModifications() {}

    public static synchronized BiomeModification create(Identifier id) {
        BiomeModification modification = new BiomeModification(id);
        MODIFICATIONS.add(modification);
        return modification;
    }

    public static synchronized void addFeature(Predicate<BiomeSelectionContext> selector,
            GenerationStep.Decoration step, ResourceKey<PlacedFeature> feature) {
        ADDED_FEATURES.add(new AddedFeature(selector, step, feature));
        // As Fabric: a modification named after the feature adds it in the additions phase.
        create(feature.identifier()).add(ModificationPhase.ADDITIONS, selector,
                context -> context.getGenerationSettings().addFeature(step, feature));
    }

    public static synchronized List<BiomeModification> modifications() {
        return List.copyOf(MODIFICATIONS);
    }

    /** Host side: every feature added through addFeature, so the host can resolve each key against the data. */
    public static synchronized List<AddedFeature> addedFeatures() {
        return List.copyOf(ADDED_FEATURES);
    }

    public record AddedFeature(Predicate<BiomeSelectionContext> selector, GenerationStep.Decoration step,
            ResourceKey<PlacedFeature> feature) {}
}
