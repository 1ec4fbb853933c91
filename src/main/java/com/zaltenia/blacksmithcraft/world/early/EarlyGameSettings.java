/*
 * Holds the early-game tuning numbers decoded from data. Each field is checked against a fixed
 * range by its codec, and a value outside its range fails decoding instead of being clamped. The
 * pit kiln's numbers sit in a nested object with its own codec.
 */
package com.zaltenia.blacksmithcraft.world.early;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

/**
 * data/<ns>/early_game/settings.json - the dials of the early-game start:
 * drop chances, fire drill and pan timings, and the pit kiln.
 */
public record EarlyGameSettings(
		float stickChance,
		float fiberChance,
		float flintFiberChance,
		int fireDrillTicks,
		float fireDrillSuccess,
		PitKiln pitKiln,
		int panTicks,
		float panConsumeChance) {

	/**
	 * All keys are required except flint_fiber_chance, which is 0.25 when absent. Chances are
	 * compared against a uniform float in [0, 1), so 0 never succeeds and 1 always does. Both tick
	 * counts run from 1 to 1200, which is one minute at 20 ticks a second.
	 */
	public static final Codec<EarlyGameSettings> CODEC = RecordCodecBuilder.create(inst -> inst.group(
			Codec.floatRange(0, 1).fieldOf("stick_chance").forGetter(EarlyGameSettings::stickChance),
			Codec.floatRange(0, 1).fieldOf("fiber_chance").forGetter(EarlyGameSettings::fiberChance),
			Codec.floatRange(0, 1).optionalFieldOf("flint_fiber_chance", 0.25F).forGetter(EarlyGameSettings::flintFiberChance),
			Codec.intRange(1, 20 * 60).fieldOf("fire_drill_ticks").forGetter(EarlyGameSettings::fireDrillTicks),
			Codec.floatRange(0, 1).fieldOf("fire_drill_success").forGetter(EarlyGameSettings::fireDrillSuccess),
			PitKiln.CODEC.fieldOf("pit_kiln").forGetter(EarlyGameSettings::pitKiln),
			Codec.intRange(1, 20 * 60).fieldOf("pan_ticks").forGetter(EarlyGameSettings::panTicks),
			Codec.floatRange(0, 1).fieldOf("pan_consume_chance").forGetter(EarlyGameSettings::panConsumeChance)
	).apply(inst, EarlyGameSettings::new));

	/**
	 * The pit kiln's dials: firing time, fuel needed and slot count.
	 */
	public record PitKiln(int firingTicks, int fuelNeeded, int slots) {
		/**
		 * firing_ticks runs from 20 (one second) to 72000 (one hour at 20 ticks a second).
		 * fuel_needed runs from 1 to 64 and slots from 1 to 9, and all three keys are required.
		 */
		public static final Codec<PitKiln> CODEC = RecordCodecBuilder.create(inst -> inst.group(
				Codec.intRange(20, 20 * 60 * 60).fieldOf("firing_ticks").forGetter(PitKiln::firingTicks),
				Codec.intRange(1, 64).fieldOf("fuel_needed").forGetter(PitKiln::fuelNeeded),
				Codec.intRange(1, 9).fieldOf("slots").forGetter(PitKiln::slots)
		).apply(inst, PitKiln::new));
	}
}
