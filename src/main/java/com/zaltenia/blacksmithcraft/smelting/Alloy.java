package com.zaltenia.blacksmithcraft.smelting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.resources.Identifier;

/**
 * A multi-metal alloy: a set of components with allowed ranges, producing {@code result}.
 * Whether a molten batch makes this alloy is checked against the mixture ({@link #inRange}).
 */
public record Alloy(Identifier result, List<Component> components) {

    /**
     * A definition needs at least two components; a one-component list fails to decode. Each bound
     * must lie in [0, 1].
     */
    public static final Codec<Alloy> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Identifier.CODEC.fieldOf("result").forGetter(Alloy::result),
            Component.CODEC.listOf(2, Integer.MAX_VALUE).fieldOf("components").forGetter(Alloy::components)
    ).apply(instance, Alloy::new));

    /**
     * Duplicate metals collapse, so this is the exact set that a batch's metals are compared
     * against.
     */
    public Set<Identifier> metals() {
        return components.stream().map(Component::metal).collect(Collectors.toSet());
    }

    /** Whether {@code mixture} falls within every component's range (fractions by volume). */
    public boolean inRange(Map<Identifier, Integer> mixture) {
        // With no volume, a fraction cannot be taken, so an empty or all-zero mixture never
        // matches.
        int total = mixture.values().stream().mapToInt(Integer::intValue).sum();
        if (total <= 0) {
            return false;
        }
        for (Component component : components) {
            // A component metal missing from the mixture counts as 0, e.g. 300 of 400 mB is 0.75.
            float fraction = mixture.getOrDefault(component.metal(), 0) / (float) total;
            // The small slack keeps float rounding from rejecting a mixture that sits exactly on a
            // bound.
            if (fraction < component.min() - 1.0e-4f || fraction > component.max() + 1.0e-4f) {
                return false;
            }
        }
        return true;
    }

    /**
     * One component of an alloy: the metal and its allowed volume range.
     */
    public record Component(Identifier metal, float min, float max) {

        public static final Codec<Component> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Identifier.CODEC.fieldOf("metal").forGetter(Component::metal),
                Codec.floatRange(0f, 1f).fieldOf("min").forGetter(Component::min),
                Codec.floatRange(0f, 1f).fieldOf("max").forGetter(Component::max)
        ).apply(instance, Component::new));
    }
}
