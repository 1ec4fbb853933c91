package com.zaltenia.blacksmithcraft.combat;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Map;

import net.minecraft.util.ExtraCodecs;

/**
 * Edge retention, damage, tempering, shape factors and sharpening settings for combat.
 *
 * @param maxEdge                the most edge points a head can carry
 * @param damagePerEdgePoint     damage added by each edge point
 * @param hitsPerEdgePoint       how many hits each point lasts, by edge retention 1 to 10; retention
 *                               is clamped into range
 * @param tempers                what each temper does to edge and durability
 * @param shape                  item geometry -> stats
 * @param griplessDamageMin      lower bound of gripless damage
 * @param griplessDamageMax      upper bound of gripless damage
 * @param whetstoneMaxEdge       the fraction of {@code maxEdge}, 0 to 1, a whetstone can sharpen to
 * @param sharpening             the grinding dynamics
 * @param maxTempers             how many tempers one item may carry; 3 when absent
 */
public record CombatSettings(
        int maxEdge,
        float damagePerEdgePoint,
        List<Integer> hitsPerEdgePoint,
        Map<Temper, TemperEffect> tempers,
        ShapeFactors shape,
        float griplessDamageMin,
        float griplessDamageMax,
        float whetstoneMaxEdge,
        Sharpening sharpening,
        int maxTempers
) {

    /**
     * This decoder enforces the documented ranges: positive max_edge, ten positive hit counts,
     * whetstone_max_edge within 0 to 1, and a positive max_tempers.
     */
    public static final Codec<CombatSettings> CODEC = RecordCodecBuilder.create(i -> i.group(
            ExtraCodecs.POSITIVE_INT.fieldOf("max_edge").forGetter(CombatSettings::maxEdge),
            Codec.FLOAT.fieldOf("damage_per_edge_point").forGetter(CombatSettings::damagePerEdgePoint),
            ExtraCodecs.POSITIVE_INT.listOf(10, 10).fieldOf("hits_per_edge_point").forGetter(CombatSettings::hitsPerEdgePoint),
            Codec.unboundedMap(Temper.CODEC, TemperEffect.CODEC).fieldOf("tempers").forGetter(CombatSettings::tempers),
            ShapeFactors.CODEC.fieldOf("shape").forGetter(CombatSettings::shape),
            Codec.FLOAT.fieldOf("gripless_damage_min").forGetter(CombatSettings::griplessDamageMin),
            Codec.FLOAT.fieldOf("gripless_damage_max").forGetter(CombatSettings::griplessDamageMax),
            ExtraCodecs.floatRange(0.0F, 1.0F).fieldOf("whetstone_max_edge").forGetter(CombatSettings::whetstoneMaxEdge),
            Sharpening.CODEC.fieldOf("sharpening").forGetter(CombatSettings::sharpening),
            ExtraCodecs.POSITIVE_INT.optionalFieldOf("max_tempers", 3).forGetter(CombatSettings::maxTempers)
    ).apply(i, CombatSettings::new));

    public TemperEffect temper(Temper temper) {
        // A temper not listed in the settings leaves edge and durability unchanged.
        return tempers.getOrDefault(temper, TemperEffect.NEUTRAL);
    }

    /** Hits one point of edge lasts at the given retention. Out-of-range retention clamps into 1 to 10. */
    public int hitsPerPoint(int edgeRetention) {
        // Retention 1 reads entry 0 and retention 10 reads entry 9. Retention 0 reads entry 0 and
        // 12 reads entry 9.
        return hitsPerEdgePoint.get(Math.clamp(edgeRetention, 1, 10) - 1);
    }

    /**
     * What a temper does to a head, as multipliers.
     *
     * @param edge       multiplier on edge
     * @param durability multiplier on durability
     */
    public record TemperEffect(float edge, float durability) {

        /**
         * Multipliers of 1 leave edge and durability as they were.
         */
        public static final TemperEffect NEUTRAL = new TemperEffect(1.0F, 1.0F);

        /**
         * Both multipliers must be above zero, so a temper can scale an edge down but never to
         * zero.
         */
        public static final Codec<TemperEffect> CODEC = RecordCodecBuilder.create(i -> i.group(
                ExtraCodecs.POSITIVE_FLOAT.fieldOf("edge").forGetter(TemperEffect::edge),
                ExtraCodecs.POSITIVE_FLOAT.fieldOf("durability").forGetter(TemperEffect::durability)
        ).apply(i, TemperEffect::new));
    }

    /**
     * The shape->stat factors.
     *
     * @param reachPerLength         reach per unit of length
     * @param speedPerLength         speed per unit of length
     * @param damagePerWidth         damage per unit of width
     * @param weightPerWidth         weight per unit of width
     * @param durabilityPerWidth     durability per unit of width
     * @param speedPerThinness       speed per unit of thinness
     * @param penetrationPerThinness penetration per unit of thinness
     * @param minRatio               the lowest ratio a multiplier may fall to
     * @param maxRatio               the highest ratio a multiplier may climb to
     */
    public record ShapeFactors(
            float reachPerLength,
            float speedPerLength,
            float damagePerWidth,
            float weightPerWidth,
            float durabilityPerWidth,
            float speedPerThinness,
            float penetrationPerThinness,
            float minRatio,
            float maxRatio
    ) {

        /**
         * The per-unit factors accept any float, including negatives. Only the two ratios must be
         * positive.
         */
        public static final Codec<ShapeFactors> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.FLOAT.fieldOf("reach_per_length").forGetter(ShapeFactors::reachPerLength),
                Codec.FLOAT.fieldOf("speed_per_length").forGetter(ShapeFactors::speedPerLength),
                Codec.FLOAT.fieldOf("damage_per_width").forGetter(ShapeFactors::damagePerWidth),
                Codec.FLOAT.fieldOf("weight_per_width").forGetter(ShapeFactors::weightPerWidth),
                Codec.FLOAT.fieldOf("durability_per_width").forGetter(ShapeFactors::durabilityPerWidth),
                Codec.FLOAT.fieldOf("speed_per_thinness").forGetter(ShapeFactors::speedPerThinness),
                Codec.FLOAT.fieldOf("penetration_per_thinness").forGetter(ShapeFactors::penetrationPerThinness),
                ExtraCodecs.POSITIVE_FLOAT.fieldOf("min_ratio").forGetter(ShapeFactors::minRatio),
                ExtraCodecs.POSITIVE_FLOAT.fieldOf("max_ratio").forGetter(ShapeFactors::maxRatio)
        ).apply(i, ShapeFactors::new));
    }

    /**
     * The grinding dynamics: the {@code band} that counts as edge, the {@code driftSpeed}, the gain and
     * loss per tick, the {@code inputTimeout} in ticks, and the pedal stamina cost and resume fraction.
     * {@code pedal_stamina} defaults to 0 and {@code pedal_resume} to 0.3 when absent.
     */
    public record Sharpening(
            float band,
            float driftSpeed,
            float gainPerTick,
            float lossPerTick,
            int inputTimeout,
            float pedalStamina,
            float pedalResume
    ) {

        /** Sharpening without pedal stamina. */
        public Sharpening(float band, float driftSpeed, float gainPerTick, float lossPerTick, int inputTimeout) {
            // This constructor sets pedal_resume to 0, not the 0.3 the decoder fills in when the
            // field is absent.
            this(band, driftSpeed, gainPerTick, lossPerTick, inputTimeout, 0, 0);
        }

        public static final Codec<Sharpening> CODEC = RecordCodecBuilder.create(i -> i.group(
                ExtraCodecs.POSITIVE_FLOAT.fieldOf("band").forGetter(Sharpening::band),
                ExtraCodecs.POSITIVE_FLOAT.fieldOf("drift_speed").forGetter(Sharpening::driftSpeed),
                ExtraCodecs.POSITIVE_FLOAT.fieldOf("gain_per_tick").forGetter(Sharpening::gainPerTick),
                ExtraCodecs.POSITIVE_FLOAT.fieldOf("loss_per_tick").forGetter(Sharpening::lossPerTick),
                ExtraCodecs.POSITIVE_INT.fieldOf("input_timeout").forGetter(Sharpening::inputTimeout),
                ExtraCodecs.NON_NEGATIVE_FLOAT.optionalFieldOf("pedal_stamina", 0F).forGetter(Sharpening::pedalStamina),
                Codec.floatRange(0, 1).optionalFieldOf("pedal_resume", 0.3F).forGetter(Sharpening::pedalResume)
        ).apply(i, Sharpening::new));
    }
}
