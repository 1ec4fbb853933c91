/*
 * Holds a metal's combat numbers and the codec that reads them from data; MetalDefinition nests
 * this record as the optional combat field of a metal's JSON.
 */
package com.zaltenia.blacksmithcraft.metal;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.util.ExtraCodecs;

/**
 * The combat stats of a metal: damage, durability, weight and edge retention (1 to 10).
 */
public record MetalCombatStats(float damage, int durability, float weight, int edgeRetention) {
    /**
     * All four keys are required with no defaults. Decoding fails unless damage, durability and
     * weight are above zero and edge_retention is between 1 and 10.
     */
    public static final Codec<MetalCombatStats> CODEC = RecordCodecBuilder.create(instance ->
        instance.group(
            ExtraCodecs.POSITIVE_FLOAT.fieldOf("damage").forGetter(MetalCombatStats::damage),
            ExtraCodecs.POSITIVE_INT.fieldOf("durability").forGetter(MetalCombatStats::durability),
            ExtraCodecs.POSITIVE_FLOAT.fieldOf("weight").forGetter(MetalCombatStats::weight),
            ExtraCodecs.intRange(1, 10).fieldOf("edge_retention").forGetter(MetalCombatStats::edgeRetention)
        ).apply(instance, MetalCombatStats::new));
}
