/** Stand-in for Minecraft's OrePlacements: only what Blacksmithcraft calls. */
package net.minecraft.data.worldgen.placement;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

public final class OrePlacements {
    public static final ResourceKey<PlacedFeature> ORE_IRON_UPPER = key("ore_iron_upper");
    public static final ResourceKey<PlacedFeature> ORE_IRON_MIDDLE = key("ore_iron_middle");
    public static final ResourceKey<PlacedFeature> ORE_IRON_SMALL = key("ore_iron_small");
    public static final ResourceKey<PlacedFeature> ORE_DIAMOND = key("ore_diamond");
    public static final ResourceKey<PlacedFeature> ORE_DIAMOND_MEDIUM = key("ore_diamond_medium");
    public static final ResourceKey<PlacedFeature> ORE_DIAMOND_LARGE = key("ore_diamond_large");
    public static final ResourceKey<PlacedFeature> ORE_DIAMOND_BURIED = key("ore_diamond_buried");
    public static final ResourceKey<PlacedFeature> ORE_COPPER = key("ore_copper");
    public static final ResourceKey<PlacedFeature> ORE_COPPER_LARGE = key("ore_copper_large");
    public static final ResourceKey<PlacedFeature> ORE_ANCIENT_DEBRIS_LARGE = key("ore_ancient_debris_large");
    public static final ResourceKey<PlacedFeature> ORE_ANCIENT_DEBRIS_SMALL = key("ore_debris_small");

    private OrePlacements() {
    }

    private static ResourceKey<PlacedFeature> key(String name) {
        return ResourceKey.create(Registries.PLACED_FEATURE, Identifier.withDefaultNamespace(name));
    }
}
