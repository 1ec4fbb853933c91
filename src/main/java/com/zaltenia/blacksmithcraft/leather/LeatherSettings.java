/*
 * Holds every leather tuning value as one record tree decoded from JSON: hide yield, the scraping
 * grid and tear risks, the bark and salt tanning methods, batch and strip counts, knife values and
 * the pot's boil time. Every field is required, and the range codecs make decoding fail on
 * out-of-range values. Code reading these values can therefore rely on the bounds, for example
 * boilTicks above zero.
 */
package com.zaltenia.blacksmithcraft.leather;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.util.ExtraCodecs;

// All leather settings land here: scraping geometry and risks,
// tanning agents, knife durability.
public record LeatherSettings(
        float leatherPerHide,
        Scraping scraping,
        Tanning bark,
        Tanning salt,
        int maxHides,
        int stripsPerLeather,
        int knifeMb,
        float knifeDurability,
        int boilTicks
) {
    /**
     * The scraping grid is 1 to 15 wide and 1 to 12 high, and every fraction and chance is 0 to 1.
     * HideQuality.afterTears uses qualityPerTear and minQuality: with 0.1 and 0.3, four tears give
     * 0.6, and nine tears reach the 0.3 floor.
     */
    public record Scraping(
            int width,
            int height,
            float fatFraction,
            float flintTearChance,
            float knifeTearChance,
            float cleanTearFactor,
            float qualityPerTear,
            float minQuality,
            int knifeWearEvery
    ) {
        public static final Codec<Scraping> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                ExtraCodecs.intRange(1, 15).fieldOf("width").forGetter(Scraping::width),
                ExtraCodecs.intRange(1, 12).fieldOf("height").forGetter(Scraping::height),
                ExtraCodecs.floatRange(0f, 1f).fieldOf("fat_fraction").forGetter(Scraping::fatFraction),
                ExtraCodecs.floatRange(0f, 1f).fieldOf("flint_tear_chance")
                        .forGetter(Scraping::flintTearChance),
                ExtraCodecs.floatRange(0f, 1f).fieldOf("knife_tear_chance")
                        .forGetter(Scraping::knifeTearChance),
                ExtraCodecs.POSITIVE_FLOAT.fieldOf("clean_tear_factor")
                        .forGetter(Scraping::cleanTearFactor),
                ExtraCodecs.floatRange(0f, 1f).fieldOf("quality_per_tear")
                        .forGetter(Scraping::qualityPerTear),
                ExtraCodecs.floatRange(0f, 1f).fieldOf("min_quality").forGetter(Scraping::minQuality),
                ExtraCodecs.POSITIVE_INT.fieldOf("knife_wear_every")
                        .forGetter(Scraping::knifeWearEvery)
        ).apply(instance, Scraping::new));
    }

    /**
     * One tanning method. yield must be above zero and multiplies leather per hide in
     * HideQuality.leather, so quality 0.6, leatherPerHide 1.5 and yield 1.0 give 0.9 leather.
     */
    public record Tanning(int ticks, int agentPerHide, float yield) {
        public static final Codec<Tanning> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                ExtraCodecs.POSITIVE_INT.fieldOf("ticks").forGetter(Tanning::ticks),
                ExtraCodecs.POSITIVE_INT.fieldOf("agent_per_hide").forGetter(Tanning::agentPerHide),
                ExtraCodecs.POSITIVE_FLOAT.fieldOf("yield").forGetter(Tanning::yield)
        ).apply(instance, Tanning::new));
    }

    /**
     * JSON keys are the snake_case names. POSITIVE_INT and POSITIVE_FLOAT reject zero and
     * negatives, so leatherPerHide, stripsPerLeather and knifeDurability are strictly positive,
     * though knifeDurability has no upper bound.
     */
    public static final Codec<LeatherSettings> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            ExtraCodecs.POSITIVE_FLOAT.fieldOf("leather_per_hide").forGetter(LeatherSettings::leatherPerHide),
            Scraping.CODEC.fieldOf("scraping").forGetter(LeatherSettings::scraping),
            Tanning.CODEC.fieldOf("bark").forGetter(LeatherSettings::bark),
            Tanning.CODEC.fieldOf("salt").forGetter(LeatherSettings::salt),
            ExtraCodecs.POSITIVE_INT.fieldOf("max_hides").forGetter(LeatherSettings::maxHides),
            ExtraCodecs.POSITIVE_INT.fieldOf("strips_per_leather")
                    .forGetter(LeatherSettings::stripsPerLeather),
            ExtraCodecs.POSITIVE_INT.fieldOf("knife_mb").forGetter(LeatherSettings::knifeMb),
            ExtraCodecs.POSITIVE_FLOAT.fieldOf("knife_durability")
                    .forGetter(LeatherSettings::knifeDurability),
            ExtraCodecs.POSITIVE_INT.fieldOf("boil_ticks").forGetter(LeatherSettings::boilTicks)
    ).apply(instance, LeatherSettings::new));
}
