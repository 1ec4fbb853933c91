package com.zaltenia.blacksmithcraft.forge;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.minecraft.resources.Identifier;
import net.minecraft.util.ExtraCodecs;

/**
 * The rules welding plays by.
 * <p>
 * They set which metals may weld (the groups), how close their melting points must be, how hot a
 * weld must be to count as good, and the {@link Pattern}: the alternating weld that improves a blade.
 */
public record WeldingSettings(
        int maxMeltingDifference,
        List<List<Identifier>> groups,
        float weldFraction,
        int maxPieces,
        int maxFolds,
        float badWeldPenalty,
        float breakPointChance,
        BreakPoint breakPoint,
        Pattern pattern
) {
    /**
     * Weld fraction is held to 0..1, so the good-weld threshold never exceeds the metal's melting
     * point. The bad-weld penalty has no range check.
     */
    public static final Codec<WeldingSettings> CODEC = RecordCodecBuilder.create(i -> i.group(
            ExtraCodecs.POSITIVE_INT.fieldOf("max_melting_difference").forGetter(WeldingSettings::maxMeltingDifference),
            Identifier.CODEC.listOf().listOf().fieldOf("groups").forGetter(WeldingSettings::groups),
            Codec.floatRange(0f, 1f).fieldOf("weld_fraction").forGetter(WeldingSettings::weldFraction),
            ExtraCodecs.POSITIVE_INT.fieldOf("max_pieces").forGetter(WeldingSettings::maxPieces),
            ExtraCodecs.NON_NEGATIVE_INT.fieldOf("max_folds").forGetter(WeldingSettings::maxFolds),
            Codec.FLOAT.fieldOf("bad_weld_penalty").forGetter(WeldingSettings::badWeldPenalty),
            Codec.floatRange(0f, 1f).fieldOf("break_point_chance").forGetter(WeldingSettings::breakPointChance),
            BreakPoint.CODEC.fieldOf("break_point").forGetter(WeldingSettings::breakPoint),
            Pattern.CODEC.fieldOf("pattern").forGetter(WeldingSettings::pattern)
    ).apply(i, WeldingSettings::new));

    /** A break point's numbers: a durability fraction and a chance per hit. */
    public record BreakPoint(float durabilityFraction, float chancePerHit) {
        /**
         * Both numbers are fractions held to 0..1.
         */
        public static final Codec<BreakPoint> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.floatRange(0f, 1f).fieldOf("durability_fraction").forGetter(BreakPoint::durabilityFraction),
                Codec.floatRange(0f, 1f).fieldOf("chance_per_hit").forGetter(BreakPoint::chancePerHit)
        ).apply(i, BreakPoint::new));
    }

    /** The pattern weld: alternating {@code a} / {@code b} / {@code a} / ... to at least {@code minLayers}. */
    public record Pattern(
            List<Identifier> metals,
            int minLayers,
            float durabilityMultiplier,
            int edgeRetentionBonus
    ) {
        /**
         * The metals list must hold exactly two entries, matching the two indices isPattern reads.
         */
        public static final Codec<Pattern> CODEC = RecordCodecBuilder.create(i -> i.group(
                Identifier.CODEC.listOf(2, 2).fieldOf("metals").forGetter(Pattern::metals),
                ExtraCodecs.POSITIVE_INT.fieldOf("min_layers").forGetter(Pattern::minLayers),
                ExtraCodecs.POSITIVE_FLOAT.fieldOf("durability_multiplier").forGetter(Pattern::durabilityMultiplier),
                ExtraCodecs.NON_NEGATIVE_INT.fieldOf("edge_retention_bonus").forGetter(Pattern::edgeRetentionBonus)
        ).apply(i, Pattern::new));
    }
}
