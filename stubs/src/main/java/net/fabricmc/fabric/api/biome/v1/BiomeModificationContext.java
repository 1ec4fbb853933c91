/** Stand-in for Fabric API's BiomeModificationContext: only the generation settings the mod edits. */
package net.fabricmc.fabric.api.biome.v1;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

public interface BiomeModificationContext {
    GenerationSettingsContext getGenerationSettings();

    interface GenerationSettingsContext {
        boolean removeFeature(ResourceKey<PlacedFeature> placedFeatureKey);

        void addFeature(GenerationStep.Decoration step, ResourceKey<PlacedFeature> placedFeatureKey);
    }
}
