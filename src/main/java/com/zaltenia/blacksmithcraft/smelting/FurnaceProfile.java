package com.zaltenia.blacksmithcraft.smelting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.util.ExtraCodecs;
import net.minecraft.world.item.Item;

/**
 * One furnace build as data: a temperature model (ceiling, heating and
 * cooling rates, melt pace) plus an optional bellows ceiling, fuel tag and
 * multiplier, and fluid tank.
 */
public record FurnaceProfile(int tier,
                             int maxTemperature,
                             int ambientTemperature,
                             float heatingRate,
                             float coolingRate,
                             int meltTime,
                             int firingTemperature,
                             int firingTime,
                             int extraFuelBurnTime,
                             Optional<Bellows> bellows,
                             boolean requiresStructure,
                             Optional<TagKey<Item>> fuelTag,
                             float fuelMultiplier,
                             Optional<FluidTank> fluidTank,
                             float cooldownSeconds) {

    /**
     * Tier is limited to 1..3. Ambient may be zero or negative. An omitted fuel_multiplier means
     * 1, and an omitted cooldown_seconds means 45.
     */
    public static final Codec<FurnaceProfile> CODEC = RecordCodecBuilder.create(inst -> inst.group(
            ExtraCodecs.intRange(1, 3).fieldOf("tier").forGetter(FurnaceProfile::tier),
            ExtraCodecs.POSITIVE_INT.fieldOf("max_temperature").forGetter(FurnaceProfile::maxTemperature),
            Codec.INT.fieldOf("ambient_temperature").forGetter(FurnaceProfile::ambientTemperature),
            ExtraCodecs.POSITIVE_FLOAT.fieldOf("heating_rate").forGetter(FurnaceProfile::heatingRate),
            ExtraCodecs.POSITIVE_FLOAT.fieldOf("cooling_rate").forGetter(FurnaceProfile::coolingRate),
            ExtraCodecs.POSITIVE_INT.fieldOf("melt_time").forGetter(FurnaceProfile::meltTime),
            ExtraCodecs.POSITIVE_INT.fieldOf("firing_temperature").forGetter(FurnaceProfile::firingTemperature),
            ExtraCodecs.POSITIVE_INT.fieldOf("firing_time").forGetter(FurnaceProfile::firingTime),
            ExtraCodecs.POSITIVE_INT.fieldOf("extra_fuel_burn_time").forGetter(FurnaceProfile::extraFuelBurnTime),
            Bellows.CODEC.optionalFieldOf("bellows").forGetter(FurnaceProfile::bellows),
            Codec.BOOL.optionalFieldOf("requires_structure", false).forGetter(FurnaceProfile::requiresStructure),
            TagKey.codec(Registries.ITEM).optionalFieldOf("fuel_tag").forGetter(FurnaceProfile::fuelTag),
            ExtraCodecs.POSITIVE_FLOAT.optionalFieldOf("fuel_multiplier", 1f)
                    .forGetter(FurnaceProfile::fuelMultiplier),
            FluidTank.CODEC.optionalFieldOf("fluid_tank").forGetter(FurnaceProfile::fluidTank),
            ExtraCodecs.POSITIVE_FLOAT.optionalFieldOf("cooldown_seconds", 45f)
                    .forGetter(FurnaceProfile::cooldownSeconds)
    ).apply(inst, FurnaceProfile::new));

    /**
     * Heat lost per tick: the drop from the ceiling to {@code floor} spread
     * over {@code cooldownSeconds}, but never less than 0.05.
     */
    public float coolingPerTick(int floor) {
        // At 20 ticks per second, a ceiling of 1500 and a floor of 20 over 45 s lose 1480 / 900 ≈
        // 1.64 per tick. The 0.05 floor applies when the floor is at or above the ceiling, where the
        // spread is zero or negative. cooldownSeconds is positive by the codec, so it never
        // divides by zero.
        return Math.max(0.05f, (maxTemperature - floor) / (cooldownSeconds * 20f));
    }

    /**
     * This tick's heat ceiling. A bellows furnace is capped at its unassisted
     * ceiling unless pumped; when pumped it moves toward the full ceiling by
     * {@code strength} ∈ [0,1]. Furnaces without bellows ignore both.
     */
    public int currentMaxTemperature(boolean pumpedThisTick, float strength) {
        Bellows bellows = this.bellows.orElse(null);
        // Without bellows the full ceiling applies, whether or not the furnace was pumped.
        if (bellows == null) return this.maxTemperature;
        // Unpumped ticks fall back to the lower ceiling even when the furnace already runs hotter.
        if (!pumpedThisTick) return bellows.unassistedMaxTemperature();
        // Linear blend: unassisted 1200, ceiling 1500 and strength 0.5 give 1350. Strength outside
        // 0..1 is clamped to the ends.
        return Math.round(bellows.unassistedMaxTemperature()
                + (this.maxTemperature - bellows.unassistedMaxTemperature())
                        * Math.clamp(strength, 0f, 1f));
    }

    /**
     * Bellows: the heat ceiling without an assist, the boost window a pump
     * grants, its cooldown, and whether it runs on steam only.
     */
    public record Bellows(int unassistedMaxTemperature, int boostTicks, int pumpCooldown, boolean steamOnly) {

        /**
         * pump_cooldown may be 0, while the boost window must last at least one tick.
         */
        public static final Codec<Bellows> CODEC = RecordCodecBuilder.create(inst -> inst.group(
                ExtraCodecs.POSITIVE_INT.fieldOf("unassisted_max_temperature")
                        .forGetter(Bellows::unassistedMaxTemperature),
                ExtraCodecs.POSITIVE_INT.fieldOf("boost_ticks").forGetter(Bellows::boostTicks),
                ExtraCodecs.NON_NEGATIVE_INT.fieldOf("pump_cooldown").forGetter(Bellows::pumpCooldown),
                Codec.BOOL.optionalFieldOf("steam_only", false).forGetter(Bellows::steamOnly)
        ).apply(inst, Bellows::new));
    }

    /** Fluid tank: capacity, millibuckets per burn, and the burn time. */
    public record FluidTank(int capacityMb, int mbPerBurn, int burnTime) {

        /**
         * All three values must be positive.
         */
        public static final Codec<FluidTank> CODEC = RecordCodecBuilder.create(inst -> inst.group(
                ExtraCodecs.POSITIVE_INT.fieldOf("capacity_mb").forGetter(FluidTank::capacityMb),
                ExtraCodecs.POSITIVE_INT.fieldOf("mb_per_burn").forGetter(FluidTank::mbPerBurn),
                ExtraCodecs.POSITIVE_INT.fieldOf("burn_time").forGetter(FluidTank::burnTime)
        ).apply(inst, FluidTank::new));
    }
}
