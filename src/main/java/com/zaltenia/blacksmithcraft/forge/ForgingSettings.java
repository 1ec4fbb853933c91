package com.zaltenia.blacksmithcraft.forge;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.util.ExtraCodecs;

/**
 * Forging tuning, decoded through CODEC. Value ranges are enforced only by the field codecs.
 */
public record ForgingSettings(
        int cellsPerIngot,
        float workableFraction,
        float maxHeatFraction,
        float coolingRate,
        float strikeCooling,
        float ambientTemperature,
        float burnTemperature,
        Strike strike,
        Score score,
        Map<Quality, QualityTier> qualities,
        int stoneHammerHardness,
        Knapping knapping,
        int anvilIngots,
        List<PurityCap> purityCaps,
        Optional<WeldingSettings> welding,
        Cooling cooling
) {
    /**
     * Out-of-range values fail decoding: fractions must lie in 0..1, stone hammer hardness in
     * 1..5, counts must be positive. purity_caps defaults to empty, welding may be absent, and
     * cooling falls back to Cooling.DEFAULT.
     */
    public static final Codec<ForgingSettings> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            ExtraCodecs.POSITIVE_INT.fieldOf("cells_per_ingot").forGetter(ForgingSettings::cellsPerIngot),
            ExtraCodecs.floatRange(0f, 1f).fieldOf("workable_fraction").forGetter(ForgingSettings::workableFraction),
            ExtraCodecs.floatRange(0f, 1f).fieldOf("max_heat_fraction").forGetter(ForgingSettings::maxHeatFraction),
            ExtraCodecs.POSITIVE_FLOAT.fieldOf("cooling_rate").forGetter(ForgingSettings::coolingRate),
            Codec.FLOAT.fieldOf("strike_cooling").forGetter(ForgingSettings::strikeCooling),
            Codec.FLOAT.fieldOf("ambient_temperature").forGetter(ForgingSettings::ambientTemperature),
            Codec.FLOAT.fieldOf("burn_temperature").forGetter(ForgingSettings::burnTemperature),
            Strike.CODEC.fieldOf("strike").forGetter(ForgingSettings::strike),
            Score.CODEC.fieldOf("score").forGetter(ForgingSettings::score),
            Codec.unboundedMap(Quality.CODEC, QualityTier.CODEC)
                    .fieldOf("qualities").forGetter(ForgingSettings::qualities),
            ExtraCodecs.intRange(1, 5).fieldOf("stone_hammer_hardness").forGetter(ForgingSettings::stoneHammerHardness),
            Knapping.CODEC.fieldOf("knapping").forGetter(ForgingSettings::knapping),
            ExtraCodecs.POSITIVE_INT.fieldOf("anvil_ingots").forGetter(ForgingSettings::anvilIngots),
            PurityCap.CODEC.listOf().optionalFieldOf("purity_caps", List.of())
                    .forGetter(ForgingSettings::purityCaps),
            WeldingSettings.CODEC.optionalFieldOf("welding")
                    .forGetter(ForgingSettings::welding),
            Cooling.CODEC.optionalFieldOf("cooling", Cooling.DEFAULT)
                    .forGetter(ForgingSettings::cooling)
    ).apply(instance, ForgingSettings::new));

    /**
     * Cooling and heat tuning: the minimum and default work window in seconds, where the
     * optimal temperature sits, the fraction of the melting point above which the metal
     * burns, the degrees per extra burn crack, and the piece heat fraction.
     */
    public record Cooling(
            float minWorkWindowSeconds,
            float defaultWorkWindowSeconds,
            float optimalFraction,
            float forgingMaxFraction,
            float burnStepDegrees,
            float pieceHeatFraction
    ) {
        /**
         * These equal the codec defaults for the three optional fields. The two window values and
         * optimalFraction stay required whenever a cooling object is given.
         */
        public static final Cooling DEFAULT =
                new Cooling(60f, 180f, 0.75f, 0.82f, 60f, 0.9f);

        public static final Codec<Cooling> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                ExtraCodecs.POSITIVE_FLOAT.fieldOf("min_work_window_seconds")
                        .forGetter(Cooling::minWorkWindowSeconds),
                ExtraCodecs.POSITIVE_FLOAT.fieldOf("default_work_window_seconds")
                        .forGetter(Cooling::defaultWorkWindowSeconds),
                ExtraCodecs.floatRange(0f, 1f).fieldOf("optimal_fraction")
                        .forGetter(Cooling::optimalFraction),
                ExtraCodecs.floatRange(0f, 1f).optionalFieldOf("forging_max_fraction", 0.82f)
                        .forGetter(Cooling::forgingMaxFraction),
                ExtraCodecs.POSITIVE_FLOAT.optionalFieldOf("burn_step_degrees", 60f)
                        .forGetter(Cooling::burnStepDegrees),
                ExtraCodecs.floatRange(0f, 1f).optionalFieldOf("piece_heat_fraction", 0.9f)
                        .forGetter(Cooling::pieceHeatFraction)
        ).apply(instance, Cooling::new));
    }

    /**
     * Purity cap: a purity below {@code below} limits the reachable quality to
     * {@code maxQuality}.
     */
    public record PurityCap(float below, Quality maxQuality) {
        /**
         * below must lie in 0..1. Purity is compared strictly, so a purity exactly at below is not
         * capped.
         */
        public static final Codec<PurityCap> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.floatRange(0f, 1f).fieldOf("below").forGetter(PurityCap::below),
                Quality.CODEC.fieldOf("max_quality").forGetter(PurityCap::maxQuality)
        ).apply(instance, PurityCap::new));
    }

    /**
     * The highest quality reachable at {@code purity}: the lowest maximum among the caps
     * the purity falls below, or {@link Quality#MYTHIC} when none applies.
     */
    public Quality maxQualityForPurity(float purity) {
        // The ceiling only moves to a cap that compares lower. The strictest applicable cap wins,
        // whatever the list order.
        Quality ceiling = Quality.MYTHIC;
        for (PurityCap cap : purityCaps) {
            if (purity < cap.below() && cap.maxQuality().compareTo(ceiling) < 0) {
                ceiling = cap.maxQuality();
            }
        }
        return ceiling;
    }

    /** One line of the quality-tier table: the minimum score and its finished-product multiplier. */
    public record QualityTier(int minScore, float multiplier) {
        /**
         * min_score must lie in 0..1000, and the multiplier must be positive.
         */
        public static final Codec<QualityTier> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                ExtraCodecs.intRange(0, 1000).fieldOf("min_score").forGetter(QualityTier::minScore),
                ExtraCodecs.POSITIVE_FLOAT.fieldOf("multiplier").forGetter(QualityTier::multiplier)
        ).apply(instance, QualityTier::new));
    }

    /**
     * Resolves a quality score from the tier table: the quality with the highest
     * {@code minScore} the score reaches. A score below every threshold falls back to
     * {@link Quality#CRUDE}. A quality missing from the table is unreachable.
     */
    public Quality qualityFor(int score) {
        // A score under every threshold returns CRUDE, even when CRUDE has no table entry.
        Quality quality = Quality.CRUDE;
        // Starting at -1 lets a threshold of 0 match. Equal thresholds go to whichever entry the
        // map yields first.
        int best = -1;
        for (var entry : qualities.entrySet()) {
            int threshold = entry.getValue().minScore();
            if (threshold <= score && threshold > best) {
                quality = entry.getKey();
                best = threshold;
            }
        }
        return quality;
    }

    /** The table data for {@code quality}, when defined. */
    public Optional<QualityTier> tier(Quality quality) {
        return Optional.ofNullable(qualities.get(quality));
    }

    /** Strike rhythm: cycle length, hit window and latency allowance, in ticks. */
    public record Strike(int cycleTicks, int windowTicks, int latencyTicks) {
        /**
         * The cycle must be positive. Window and latency may be zero.
         */
        public static final Codec<Strike> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                ExtraCodecs.POSITIVE_INT.fieldOf("cycle_ticks").forGetter(Strike::cycleTicks),
                ExtraCodecs.NON_NEGATIVE_INT.fieldOf("window_ticks").forGetter(Strike::windowTicks),
                ExtraCodecs.NON_NEGATIVE_INT.fieldOf("latency_ticks").forGetter(Strike::latencyTicks)
        ).apply(instance, Strike::new));
    }

    /** Score weights and the per-crack penalty. */
    public record Score(float shapeWeight, float efficiencyWeight, float temperatureWeight, float crackPenalty) {
        /**
         * Weights and penalty are unconstrained floats, so negative values also decode.
         */
        public static final Codec<Score> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.FLOAT.fieldOf("shape_weight").forGetter(Score::shapeWeight),
                Codec.FLOAT.fieldOf("efficiency_weight").forGetter(Score::efficiencyWeight),
                Codec.FLOAT.fieldOf("temperature_weight").forGetter(Score::temperatureWeight),
                Codec.FLOAT.fieldOf("crack_penalty").forGetter(Score::crackPenalty)
        ).apply(instance, Score::new));
    }

    /** Flint knapping: the number of strikes and the chance the flint breaks. */
    public record Knapping(int strikes, float flintBreakChance) {
        public static final Codec<Knapping> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                ExtraCodecs.POSITIVE_INT.fieldOf("strikes").forGetter(Knapping::strikes),
                ExtraCodecs.floatRange(0f, 1f).fieldOf("flint_break_chance").forGetter(Knapping::flintBreakChance)
        ).apply(instance, Knapping::new));
    }
}
