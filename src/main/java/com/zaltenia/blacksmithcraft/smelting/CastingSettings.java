/*
 * Holds the tuning for the casting crucible and the mould, decoded from data by CODEC. The record
 * only carries these values; their effect depends on the code that reads them.
 */
package com.zaltenia.blacksmithcraft.smelting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.util.ExtraCodecs;

/**
 * Tuning for the casting crucible and the mould.
 */
public record CastingSettings(
        int crucibleCapacity,
        int crucibleMoltenTicks,
        int pourRate,
        int coolingTicksPerIngot,
        float solidifyFraction,
        float iceCoolingMultiplier,
        float burnDamage
) {

    /**
     * All seven keys are required. The integer settings and both multipliers must be positive, and
     * solidify_fraction must lie between 0 and 1 inclusive, so any value outside these ranges
     * fails decoding.
     */
    public static final Codec<CastingSettings> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            ExtraCodecs.POSITIVE_INT.fieldOf("crucible_capacity").forGetter(CastingSettings::crucibleCapacity),
            ExtraCodecs.POSITIVE_INT.fieldOf("crucible_molten_ticks").forGetter(CastingSettings::crucibleMoltenTicks),
            ExtraCodecs.POSITIVE_INT.fieldOf("pour_rate").forGetter(CastingSettings::pourRate),
            ExtraCodecs.POSITIVE_INT.fieldOf("cooling_ticks_per_ingot").forGetter(CastingSettings::coolingTicksPerIngot),
            ExtraCodecs.floatRange(0, 1).fieldOf("solidify_fraction").forGetter(CastingSettings::solidifyFraction),
            ExtraCodecs.POSITIVE_FLOAT.fieldOf("ice_cooling_multiplier").forGetter(CastingSettings::iceCoolingMultiplier),
            ExtraCodecs.POSITIVE_FLOAT.fieldOf("burn_damage").forGetter(CastingSettings::burnDamage)
    ).apply(instance, CastingSettings::new));
}
