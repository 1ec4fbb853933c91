/** Stand-in for Fabric API's BiomeSelectionContext: what a biome selector can ask about a biome. */
package net.fabricmc.fabric.api.biome.v1;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.biome.Biome;

public interface BiomeSelectionContext {
    ResourceKey<Biome> getBiomeKey();

    boolean hasTag(TagKey<Biome> tag);

    /** Dimension of the biome: "overworld", "the_nether" or "the_end". */
    String dimension();
}
