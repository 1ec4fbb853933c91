package com.zaltenia.blacksmithcraft.forge;

import com.zaltenia.blacksmithcraft.metal.MetalCombatStats;
import com.zaltenia.blacksmithcraft.metal.MetalDefinition;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

import net.minecraft.resources.Identifier;

/**
 * The rules of welding — pure, so they are understood without a world around them.
 * <p>
 * Two different metals weld when a group in the settings lists both and their melting points are
 * within tolerance; a metal welds to itself as long as some group lists it.
 */
public final class WeldRules {
    private WeldRules() {
    }

    /** May a bar of {@code adding} weld onto one of {@code base}? */
    public static boolean compatible(Identifier base, Identifier adding, WeldingSettings settings,
                                     Function<Identifier, Optional<MetalDefinition>> metals) {
        // Welding a metal to itself skips the melting-point check; the metal need only be known
        // and listed in some group.
        if (base.equals(adding))
            return metals.apply(base).isPresent() && !inNoGroup(base, settings);
        MetalDefinition a = metals.apply(base).orElse(null);
        MetalDefinition b = metals.apply(adding).orElse(null);
        // An unknown metal on either side never welds.
        if (a == null || b == null) return false;
        // Groups may overlap; one group holding both metals is enough.
        boolean grouped = settings.groups().stream()
                .anyMatch(g -> g.contains(base) && g.contains(adding));
        // Strictly below tolerance: with a tolerance of 100, melting points 1500 and 1600 do not
        // weld.
        return grouped && Math.abs(a.meltingPoint() - b.meltingPoint()) < settings.maxMeltingDifference();
    }

    private static boolean inNoGroup(Identifier metal, WeldingSettings settings) {
        return settings.groups().stream().noneMatch(g -> g.contains(metal));
    }

    /** Is the temperature at least the weld fraction of the metal's melting point? */
    public static boolean goodWeld(float temperature, Identifier adding, WeldingSettings settings,
                                   Function<Identifier, Optional<MetalDefinition>> metals) {
        // Example: melting point 1500 and fraction 0.8 need at least 1200. An unknown metal is
        // never a good weld.
        return metals.apply(adding)
                .map(metal -> temperature >= metal.meltingPoint() * settings.weldFraction())
                .orElse(false);
    }

    /** Is this the pattern itself: the prescribed metals, strictly alternating, deep enough, flawless? */
    public static boolean isPattern(Weld weld, WeldingSettings settings) {
        WeldingSettings.Pattern pattern = settings.pattern();
        // The codec guarantees exactly two pattern metals, so get(0) and get(1) are in range.
        // Folds count toward depth: 2 pieces folded 3 times give 16 layers.
        return weld.badWelds() == 0 && !weld.separates()
                && weld.layers() >= pattern.minLayers()
                && weld.alternates(pattern.metals().get(0), pattern.metals().get(1));
    }

    /**
     * The combat stats of a piece's welded composition: the average of what went in, the worst
     * durability — and the pattern weld multiplies durability and adds edge retention.
     * Empty when any metal has no combat stats.
     */
    public static Optional<MetalCombatStats> combat(Weld weld, WeldingSettings settings,
                                                    Function<Identifier, Optional<MetalDefinition>> metals) {
        Map<Identifier, Integer> counts = weld.counts();
        float damage = 0, weight = 0, edge = 0;
        int durability = Integer.MAX_VALUE, total = 0;
        // Damage, weight and edge are weighted by piece count. Example: two pieces at damage 6 and
        // one at 3 give (12 + 3) / 3 = 5.
        for (var entry : counts.entrySet()) {
            MetalCombatStats stats = metals.apply(entry.getKey())
                    .flatMap(MetalDefinition::combat).orElse(null);
            // One metal without combat stats voids the whole composition.
            if (stats == null) return Optional.empty();
            int n = entry.getValue();
            damage += stats.damage() * n;
            weight += stats.weight() * n;
            edge += stats.edgeRetention() * n;
            // Durability takes the weakest metal, not an average.
            durability = Math.min(durability, stats.durability());
            total += n;
        }
        // Only an empty weld reaches this point with zero total.
        if (total == 0) return Optional.empty();
        int retention = Math.round(edge / total);
        if (isPattern(weld, settings)) {
            // The bonus applies after averaging, and the final clamp keeps retention within 1..10
            // even with a large bonus.
            durability = Math.round(durability * settings.pattern().durabilityMultiplier());
            retention += settings.pattern().edgeRetentionBonus();
        }
        return Optional.of(new MetalCombatStats(damage / total, durability, weight / total,
                Math.clamp(retention, 1, 10)));
    }

    /** The hardest any piece is; an unknown metal counts as the hardest possible. */
    public static int hardness(Weld weld, Function<Identifier, Optional<MetalDefinition>> metals) {
        // An empty weld reports hardness 0.
        int hardness = 0;
        for (Identifier metal : weld.pieces())
            hardness = Math.max(hardness, metals.apply(metal)
                    .map(MetalDefinition::hardness).orElse(Integer.MAX_VALUE));
        return hardness;
    }

    /** The highest melting point of any piece; an unknown metal counts as the highest possible. */
    public static int hottestMeltingPoint(List<Identifier> pieces,
                                          Function<Identifier, Optional<MetalDefinition>> metals) {
        // An empty list reports 0.
        int hottest = 0;
        for (Identifier piece : pieces)
            hottest = Math.max(hottest, metals.apply(piece)
                    .map(MetalDefinition::meltingPoint).orElse(Integer.MAX_VALUE));
        return hottest;
    }
}
