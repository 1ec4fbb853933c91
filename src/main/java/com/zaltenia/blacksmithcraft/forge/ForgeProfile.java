/*
 * Holds a forge's temperature model decoded from data by CODEC, which rejects non-positive rates
 * and maxima. Bellows are optional; when present they raise the reachable ceiling. coolingPerTick
 * and currentMaxTemperature derive per-tick values from these fields.
 */
package com.zaltenia.blacksmithcraft.forge;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.util.ExtraCodecs;

/**
 * Temperature model loaded from data.
 */
public record ForgeProfile(
        int maxTemperature,
        int ambientTemperature,
        float heatingRate,
        float coolingRate,
        float pieceHeatingRate,
        Optional<Bellows> bellows,
        Optional<Float> reheatSeconds,
        float bellowsReheat,
        float cooldownSeconds) {
    /**
     * pump_cooldown may be zero, while max_temperature and boost_ticks must be positive.
     */
    public record Bellows(int maxTemperature, int boostTicks, int pumpCooldown) {
        public static final Codec<Bellows> CODEC = RecordCodecBuilder.create(i -> i.group(
                ExtraCodecs.POSITIVE_INT.fieldOf("max_temperature").forGetter(Bellows::maxTemperature),
                ExtraCodecs.POSITIVE_INT.fieldOf("boost_ticks").forGetter(Bellows::boostTicks),
                ExtraCodecs.NON_NEGATIVE_INT.fieldOf("pump_cooldown").forGetter(Bellows::pumpCooldown)
        ).apply(i, Bellows::new));
    }

    /**
     * ambient_temperature accepts any int, including negatives. bellows_reheat defaults to 1.0 and
     * cooldown_seconds to 45 when absent.
     */
    public static final Codec<ForgeProfile> CODEC = RecordCodecBuilder.create(i -> i.group(
            ExtraCodecs.POSITIVE_INT.fieldOf("max_temperature").forGetter(ForgeProfile::maxTemperature),
            Codec.INT.fieldOf("ambient_temperature").forGetter(ForgeProfile::ambientTemperature),
            ExtraCodecs.POSITIVE_FLOAT.fieldOf("heating_rate").forGetter(ForgeProfile::heatingRate),
            ExtraCodecs.POSITIVE_FLOAT.fieldOf("cooling_rate").forGetter(ForgeProfile::coolingRate),
            ExtraCodecs.POSITIVE_FLOAT.fieldOf("piece_heating_rate").forGetter(ForgeProfile::pieceHeatingRate),
            Bellows.CODEC.optionalFieldOf("bellows").forGetter(ForgeProfile::bellows),
            ExtraCodecs.POSITIVE_FLOAT.optionalFieldOf("reheat_seconds").forGetter(ForgeProfile::reheatSeconds),
            ExtraCodecs.POSITIVE_FLOAT.optionalFieldOf("bellows_reheat", 1.0F).forGetter(ForgeProfile::bellowsReheat),
            ExtraCodecs.POSITIVE_FLOAT.optionalFieldOf("cooldown_seconds", 45.0F).forGetter(ForgeProfile::cooldownSeconds)
    ).apply(i, ForgeProfile::new));

    /**
     * Cooling per tick so that the highest reachable temperature drops to
     * {@code temperature} within {@code cooldownSeconds}; at least 0.05.
     */
    public float coolingPerTick(int temperature) {
        // The ceiling is the higher of the base and bellows maxima. With base 1000, bellows 1400,
        // 45 seconds and temperature 200, this gives (1400 - 200) / 900 ≈ 1.33 per tick. A
        // temperature at or above the ceiling gives zero or less, which the 0.05 floor replaces.
        int ceiling = bellows.map(b -> Math.max(b.maxTemperature(), maxTemperature))
                .orElse(maxTemperature);
        return Math.max(0.05F, (ceiling - temperature) / (cooldownSeconds * 20.0F));
    }

    /**
     * Ceiling after bellows input: while blowing, interpolated toward the
     * bellows maximum by {@code strength}, clamped to [0, 1].
     */
    public int currentMaxTemperature(boolean blowing, float strength) {
        // Without bellows or while not blowing, the base maximum is returned. With base 1000 and
        // bellows 1400, strength 0.5 gives 1200, and strength 2 is clamped to 1, giving 1400.
        return bellows.filter(b -> blowing)
                .map(b -> Math.round(maxTemperature
                        + (b.maxTemperature() - maxTemperature) * Math.clamp(strength, 0f, 1f)))
                .orElse(maxTemperature);
    }
}
