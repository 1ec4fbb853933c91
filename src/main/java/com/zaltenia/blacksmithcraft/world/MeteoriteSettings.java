/*
 * Holds the meteorite event parameters as an immutable record, decoded from config data by CODEC.
 */
package com.zaltenia.blacksmithcraft.world;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.util.ExtraCodecs;

/** Settings for meteorite events. */
public record MeteoriteSettings(
        /** Chance per night, from 0 to 1. */
        float chancePerNight,
        /** Minimum distance in blocks. */
        int minDistance,
        /** Maximum distance in blocks. */
        int maxDistance,
        /** Explosion power, from 0 to 16. */
        float explosionPower,
        /** Ore amount range. */
        int minOre,
        int maxOre,
        /** Announcement radius in blocks. */
        int announceRadius
) {
    /**
     * Decodes snake_case keys with range checks: chance from 0 to 1, explosion power from 0 to 16,
     * min distance zero or more, and max distance, both ore bounds and announce radius at least 1.
     * Out-of-range values fail decoding instead of being clamped. No field has a default, so a
     * missing key also fails. Each value is checked on its own, without comparing a min against
     * its max.
     */
    public static final Codec<MeteoriteSettings> CODEC = RecordCodecBuilder.create(instance -> instance
            .group(
                    Codec.floatRange(0.0f, 1.0f).fieldOf("chance_per_night").forGetter(MeteoriteSettings::chancePerNight),
                    ExtraCodecs.NON_NEGATIVE_INT.fieldOf("min_distance").forGetter(MeteoriteSettings::minDistance),
                    ExtraCodecs.POSITIVE_INT.fieldOf("max_distance").forGetter(MeteoriteSettings::maxDistance),
                    Codec.floatRange(0.0f, 16.0f).fieldOf("explosion_power").forGetter(MeteoriteSettings::explosionPower),
                    ExtraCodecs.POSITIVE_INT.fieldOf("min_ore").forGetter(MeteoriteSettings::minOre),
                    ExtraCodecs.POSITIVE_INT.fieldOf("max_ore").forGetter(MeteoriteSettings::maxOre),
                    ExtraCodecs.POSITIVE_INT.fieldOf("announce_radius").forGetter(MeteoriteSettings::announceRadius)
            ).apply(instance, MeteoriteSettings::new));
}
