/*
 * Holds the gem-socketing tuning values and the codec that decodes them from data. Socket counts
 * are keyed by quality, separately for armor and for other items. The yields list gives a
 * multiplier for each same-type ordinal, and its length is also the same-type cap. The nested
 * records carry the roll bias, cut templates, cutting judging, prong timing and mythic forging
 * values. Decoding fails when a required field is missing or out of range; optional fields fall
 * back to the defaults written in their codecs.
 */
package com.zaltenia.blacksmithcraft.gem;

import com.zaltenia.blacksmithcraft.forge.Quality;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Map;

import net.minecraft.util.ExtraCodecs;

/** The gem-socketing tuning values. */
public record GemSettings(
        Map<Quality,Integer> sockets,
        Map<Quality,Integer> armorSockets,
        List<Float> yields,
        Map<Quality,Bias> rollBias,
        Map<String,Template> templates,
        Cutting cutting,
        Prongs prongs,
        int burinWear,
        Mythic mythic
) {

    /**
     * yields must hold 1 to 16 entries, each in [0,1], so the same-type cap is 1 to 16. Socket
     * counts and burin_wear must be non-negative. The quality maps need not list every quality,
     * because GemRules.capacity treats a missing quality as 0 sockets.
     */
    public static final Codec<GemSettings> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.unboundedMap(Quality.CODEC, ExtraCodecs.NON_NEGATIVE_INT)
                    .fieldOf("sockets").forGetter(GemSettings::sockets),
            Codec.unboundedMap(Quality.CODEC, ExtraCodecs.NON_NEGATIVE_INT)
                    .fieldOf("armor_sockets").forGetter(GemSettings::armorSockets),
            Codec.floatRange(0, 1).listOf(1, 16).fieldOf("yields").forGetter(GemSettings::yields),
            Codec.unboundedMap(Quality.CODEC, Bias.CODEC)
                    .fieldOf("roll_bias").forGetter(GemSettings::rollBias),
            Codec.unboundedMap(Codec.STRING, Template.CODEC)
                    .fieldOf("templates").forGetter(GemSettings::templates),
            Cutting.CODEC.fieldOf("cutting").forGetter(GemSettings::cutting),
            Prongs.CODEC.fieldOf("prongs").forGetter(GemSettings::prongs),
            ExtraCodecs.NON_NEGATIVE_INT.fieldOf("burin_wear").forGetter(GemSettings::burinWear),
            Mythic.CODEC.fieldOf("mythic").forGetter(GemSettings::mythic)
    ).apply(instance, GemSettings::new));

    /**
     * GemRules.roll maps a random number onto low..high, then onto the gem's range. With low 0.5,
     * high 1 and a random of 0.5, the position is 0.75, so a range of 2 to 6 gives 2 + 4 × 0.75 =
     * 5.
     */
    public record Bias(float low, float high) {
        public static final Codec<Bias> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.FLOAT.fieldOf("low").forGetter(Bias::low),
                Codec.FLOAT.fieldOf("high").forGetter(Bias::high)
        ).apply(instance, Bias::new));
    }

    /** Same-type cap: how many socket slots have a yield entry. */
    public int maxSame() {
        // Yields of [1, 0.5, 0.25] allow three gems of one type on an item.
        return yields.size();
    }

    /** Effect yield at a socket's same-type ordinal (zero past the list). */
    public float yieldAt(int ordinal) {
        // Ordinals start at 0 for the first gem of a type. With yields [1, 0.5], ordinal 1 gives
        // 0.5 and ordinal 2 gives 0.
        return ordinal < yields.size() ? yields.get(ordinal) : 0;
    }

    /**
     * level is 1 to 3, and large defaults to false. points must hold 3 to 64 entries, each exactly
     * two floats.
     */
    public record Template(int level, boolean large, List<List<Float>> points) {
        public static final Codec<Template> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                ExtraCodecs.intRange(1, 3).fieldOf("level").forGetter(Template::level),
                Codec.BOOL.optionalFieldOf("large", false).forGetter(Template::large),
                Codec.FLOAT.listOf(2, 2).listOf(3, 64).fieldOf("points").forGetter(Template::points)
        ).apply(instance, Template::new));
    }

    /** Cutting-minigame judging values: deviation ceiling, coverage floor, near distance. */
    public record Cutting(float maxDeviation, float minCoverage, float nearDistance,
                          float spin, float breakDeviation, float breakCoverage) {
        /**
         * All six values must lie in [0,1]. When absent, spin defaults to 0, break_deviation to 1
         * and break_coverage to 0.
         */
        public static final Codec<Cutting> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.floatRange(0, 1).fieldOf("max_deviation").forGetter(Cutting::maxDeviation),
                Codec.floatRange(0, 1).fieldOf("min_coverage").forGetter(Cutting::minCoverage),
                Codec.floatRange(0, 1).fieldOf("near_distance").forGetter(Cutting::nearDistance),
                Codec.floatRange(0, 1).optionalFieldOf("spin", 0f).forGetter(Cutting::spin),
                Codec.floatRange(0, 1).optionalFieldOf("break_deviation", 1f)
                        .forGetter(Cutting::breakDeviation),
                Codec.floatRange(0, 1).optionalFieldOf("break_coverage", 0f)
                        .forGetter(Cutting::breakCoverage)
        ).apply(instance, Cutting::new));
    }

    /** The prong-setting timing minigame. */
    public record Prongs(int cycleTicks, int windowTicks, int latencyTicks,
                         int shrinkTicks, int toleranceTicks) {
        /**
         * cycle_ticks must be at least 1, while window_ticks and latency_ticks may be 0. When
         * absent, shrink_ticks defaults to 30 and tolerance_ticks to 7; both must be positive.
         */
        public static final Codec<Prongs> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                ExtraCodecs.POSITIVE_INT.fieldOf("cycle_ticks").forGetter(Prongs::cycleTicks),
                ExtraCodecs.NON_NEGATIVE_INT.fieldOf("window_ticks")
                        .forGetter(Prongs::windowTicks),
                ExtraCodecs.NON_NEGATIVE_INT.fieldOf("latency_ticks")
                        .forGetter(Prongs::latencyTicks),
                ExtraCodecs.POSITIVE_INT.optionalFieldOf("shrink_ticks", 30)
                        .forGetter(Prongs::shrinkTicks),
                ExtraCodecs.POSITIVE_INT.optionalFieldOf("tolerance_ticks", 7)
                        .forGetter(Prongs::toleranceTicks)
        ).apply(instance, Prongs::new));
    }

    /** The mythic-forging values. */
    public record Mythic(int aboveLevels, int cost, int extraSockets) {
        /**
         * All three fields are required and must be non-negative.
         */
        public static final Codec<Mythic> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                ExtraCodecs.NON_NEGATIVE_INT.fieldOf("above_levels").forGetter(Mythic::aboveLevels),
                ExtraCodecs.NON_NEGATIVE_INT.fieldOf("cost").forGetter(Mythic::cost),
                ExtraCodecs.NON_NEGATIVE_INT.fieldOf("extra_sockets")
                        .forGetter(Mythic::extraSockets)
        ).apply(instance, Mythic::new));
    }
}
