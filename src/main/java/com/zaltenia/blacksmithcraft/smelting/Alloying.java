package com.zaltenia.blacksmithcraft.smelting;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.function.DoubleSupplier;

import net.minecraft.resources.Identifier;

/**
 * Resolves a crucible batch after it finishes melting.
 */
public final class Alloying {

    private Alloying() {}

    /**
     * The batch after alloying, plus whether it counts as poisoned.
     * <p>A result is <em>poisoned</em> when the batch contains a {@linkplain FoundrySettings#poisonousMetals
     * poisonous metal} at all.
     */
    public record Result(CrucibleContents contents, boolean poisonous) {}

    /**
     * @param contents the raw melted batch
     * @param alloys   all known alloy definitions
     * @param settings foundry tuning
     * @param random   source for deriving a purity from the flux added with raw ore
     */
    public static Result resolve(CrucibleContents contents, Collection<Alloy> alloys,
                                 FoundrySettings settings, DoubleSupplier random) {
        Map<Identifier, Integer> metals = contents.metals();
        // Any poisonous metal present counts, whatever its share of the batch.
        boolean poisonous = metals.keySet().stream().anyMatch(settings.poisonousMetals()::contains);

        // This branch also covers an empty batch, which comes back unchanged and not poisonous.
        if (metals.size() <= 1) {
            // A single-metal batch is never alloyed.
            if (poisonous) {
                // A poisonous single metal is discarded entirely.
                CrucibleContents left = contents;
                // Keys come from the original map, while each amount is read from the updated
                // contents.
                for (Identifier metal : metals.keySet()) {
                    left = left.remove(metal, left.amount(metal));
                }
                return new Result(left, true);
            }
            return new Result(contents, false);
        }

        Set<Identifier> present = metals.keySet();
        // Only an alloy with exactly the batch's metal set matches. If several share a set, the
        // first in iteration order wins. With none, the result falls back to the impure metal.
        Alloy alloy = alloys.stream()
                .filter(candidate -> candidate.metals().equals(present))
                .findFirst()
                .orElse(null);

        // Raw ore in the batch makes it impure and adds slag.
        int oreMb = 0;
        for (Identifier metal : contents.oreMetals()) {
            oreMb += contents.amount(metal);
        }
        boolean fromOres = oreMb > 0;
        int total = contents.total();
        float purity = contents.purity();
        int slag = 0;
        if (fromOres) {
            // Flux raises the lowest possible purity, up to the foundry's maximum; the rolled
            // purity lies between that bound and the maximum. The flux is consumed.
            int flux = contents.reagent(settings.fluxReagent());
            // Example: min 0.5, 2 flux, bonus 0.1, max 0.9 gives a low bound of 0.7. A roll of 0.5
            // then yields 0.8.
            float floor = Math.min(settings.purityMax(),
                    settings.purityMin() + flux * settings.fluxPurityBonus());
            float derived = floor + (float) random.getAsDouble()
                    * (settings.purityMax() - floor);
            // Never upgrade an existing purity.
            purity = Math.min(purity, derived);
            // 144 mB is one ingot. For example, 288 mB of ore with 3 slag per ingot gives 6.
            slag = Math.round(oreMb / (float) MetalUnits.INGOT_MB * settings.slagPerIngot());
            // Adding the negative amount removes all of the flux in the batch.
            contents = contents.addReagent(settings.fluxReagent(), -flux);
        }

        // Ore-made batches skip the range check once the metal set matches. Otherwise an
        // out-of-range mixture becomes the impure metal.
        Identifier result = (alloy != null && (fromOres || alloy.inRange(metals)))
                ? alloy.result()
                : settings.impureMetal();
        // The whole batch volume, ore included, becomes the single result metal.
        return new Result(contents.replaceMetals(result, total, purity, slag), poisonous);
    }
}
