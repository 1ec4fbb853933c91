/** Stand-in for Fabric API's BiomeSelectors: predicates over BiomeSelectionContext. */
package net.fabricmc.fabric.api.biome.v1;

import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.biome.Biome;

public final class BiomeSelectors {
    private BiomeSelectors() {}

    public static Predicate<BiomeSelectionContext> all() {
        return ctx -> true;
    }

    public static Predicate<BiomeSelectionContext> foundInOverworld() {
        // Tests the host's dimension string; Fabric instead asks whether the biome can generate in
        // the overworld.
        return ctx -> "overworld".equals(ctx.dimension());
    }

    public static Predicate<BiomeSelectionContext> foundInTheNether() {
        return ctx -> "the_nether".equals(ctx.dimension());
    }

    public static Predicate<BiomeSelectionContext> tag(TagKey<Biome> tag) {
        return ctx -> ctx.hasTag(tag);
    }

    @SafeVarargs
    public static Predicate<BiomeSelectionContext> includeByKey(ResourceKey<Biome>... keys) {
        Set<ResourceKey<Biome>> set = Set.of(keys);
        return ctx -> set.contains(ctx.getBiomeKey());
    }
}
