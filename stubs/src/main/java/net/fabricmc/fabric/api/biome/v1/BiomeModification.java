/** Stand-in for Fabric API's BiomeModification: a named modification whose steps are recorded. */
package net.fabricmc.fabric.api.biome.v1;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.resources.Identifier;

public final class BiomeModification {
    private final Identifier id;
    private final List<Step> steps = new ArrayList<>();

    BiomeModification(Identifier id) {
        this.id = id;
    }

    public Identifier id() {
        return id;
    }

    public List<Step> steps() {
        return List.copyOf(steps);
    }

    public BiomeModification add(ModificationPhase phase, Predicate<BiomeSelectionContext> selector,
            Consumer<BiomeModificationContext> modifier) {
        // Only records the step; in Fabric, add registers it for application when the server loads
        // its registries.
        steps.add(new Step(phase, selector, modifier));
        return this;
    }

    /** Host side: applies every step whose selector accepts the biome, phase by phase. */
    public void apply(ModificationPhase phase, BiomeSelectionContext biome, BiomeModificationContext context) {
        for (Step step : steps) {
            if (step.phase() == phase && step.selector().test(biome)) step.modifier().accept(context);
        }
    }

    public record Step(ModificationPhase phase, Predicate<BiomeSelectionContext> selector,
            Consumer<BiomeModificationContext> modifier) {}
}
