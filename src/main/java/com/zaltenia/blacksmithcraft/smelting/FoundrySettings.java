package com.zaltenia.blacksmithcraft.smelting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.minecraft.resources.Identifier;
import net.minecraft.util.ExtraCodecs;

/**
 * Data-driven tuning for alloying: purity range, flux, slag per ingot, the
 * arsenic penalty for poisonous metals, crucible tier limits and tap rate.
 */
public record FoundrySettings(float purityMin,
                              float purityMax,
                              Identifier fluxReagent,
                              float fluxPurityBonus,
                              float slagPerIngot,
                              Identifier impureMetal,
                              List<Identifier> poisonousMetals,
                              Arsenic arsenic,
                              List<Integer> crucibleMaxTemperatures,
                              List<Integer> crucibleCapacities,
                              int tapRate) {

    /**
     * Purity, flux bonus and slag are clamped to their ranges on decode. Capacities default to an
     * empty list and tap_rate to 8.
     */
    public static final Codec<FoundrySettings> CODEC = RecordCodecBuilder.create(inst -> inst.group(
            Codec.floatRange(0f, 1f).fieldOf("purity_min").forGetter(FoundrySettings::purityMin),
            Codec.floatRange(0f, 1f).fieldOf("purity_max").forGetter(FoundrySettings::purityMax),
            Identifier.CODEC.fieldOf("flux_reagent").forGetter(FoundrySettings::fluxReagent),
            Codec.floatRange(0f, 1f).fieldOf("flux_purity_bonus").forGetter(FoundrySettings::fluxPurityBonus),
            Codec.floatRange(0f, 64f).fieldOf("slag_per_ingot").forGetter(FoundrySettings::slagPerIngot),
            Identifier.CODEC.fieldOf("impure_metal").forGetter(FoundrySettings::impureMetal),
            Identifier.CODEC.listOf().fieldOf("poisonous_metals").forGetter(FoundrySettings::poisonousMetals),
            Arsenic.CODEC.fieldOf("arsenic").forGetter(FoundrySettings::arsenic),
            ExtraCodecs.POSITIVE_INT.listOf().fieldOf("crucible_max_temperatures")
                    .forGetter(FoundrySettings::crucibleMaxTemperatures),
            ExtraCodecs.POSITIVE_INT.listOf().optionalFieldOf("crucible_capacities", List.of())
                    .forGetter(FoundrySettings::crucibleCapacities),
            ExtraCodecs.POSITIVE_INT.optionalFieldOf("tap_rate", 8).forGetter(FoundrySettings::tapRate)
    ).apply(inst, FoundrySettings::new));

    /** A capacity tier's size; {@code fallback} for tiers the data doesn't list. */
    public int crucibleCapacity(int tier, int fallback) {
        // Tiers are 1-based. With capacities [100, 200], tier 2 gives 200, while tier 0 or tier 3
        // gives the fallback. An empty list always gives the fallback.
        return tier >= 1 && tier <= crucibleCapacities.size()
                ? crucibleCapacities.get(tier - 1) : fallback;
    }

    /**
     * The highest temperature a crucible tier can take. Tiers beyond the list
     * are pinned at {@link Integer#MAX_VALUE}, i.e. unlimited.
     */
    public int crucibleMaxTemperature(int tier) {
        // An empty list leaves every tier unlimited.
        return tier >= 1 && tier <= crucibleMaxTemperatures.size()
                ? crucibleMaxTemperatures.get(tier - 1) : Integer.MAX_VALUE;
    }

    /**
     * Arsenic poisoning: dose duration, the fraction of max health lost per
     * second, and the protection multiplier.
     */
    public record Arsenic(int durationTicks, float maxHealthPerSecond, float protectionMultiplier) {

        /**
         * Both fractions are limited to 0..1 on decode, and the duration must be positive.
         */
        public static final Codec<Arsenic> CODEC = RecordCodecBuilder.create(inst -> inst.group(
                ExtraCodecs.POSITIVE_INT.fieldOf("duration_ticks").forGetter(Arsenic::durationTicks),
                Codec.floatRange(0f, 1f).fieldOf("max_health_per_second").forGetter(Arsenic::maxHealthPerSecond),
                Codec.floatRange(0f, 1f).fieldOf("protection_multiplier").forGetter(Arsenic::protectionMultiplier)
        ).apply(inst, Arsenic::new));
    }
}
