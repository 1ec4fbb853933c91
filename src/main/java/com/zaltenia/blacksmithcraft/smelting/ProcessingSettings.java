/*
 * Holds the tuning values for the charcoal pile, coke oven and seed press, decoded from datapack
 * JSON through a shared loader. get() returns the loaded entry when there is one and built-in
 * defaults otherwise, so callers can read settings at any time, even before register() has run.
 */
package com.zaltenia.blacksmithcraft.smelting;

import com.zaltenia.blacksmithcraft.Blacksmithcraft;
import com.zaltenia.blacksmithcraft.core.JsonDataLoader;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.resources.Identifier;

public record ProcessingSettings(
		CharcoalPile charcoalPile,
		CokeOven cokeOven,
		SeedPress seedPress
) {
	/**
	 * Each section falls back to its DEFAULT when absent or when it fails to decode, so a bad
	 * value in one section does not discard the others.
	 */
	public static final Codec<ProcessingSettings> CODEC = RecordCodecBuilder.create(instance -> instance.group(
			CharcoalPile.CODEC.fieldOf("charcoal_pile").orElse(CharcoalPile.DEFAULT)
					.forGetter(ProcessingSettings::charcoalPile),
			CokeOven.CODEC.fieldOf("coke_oven").orElse(CokeOven.DEFAULT)
					.forGetter(ProcessingSettings::cokeOven),
			SeedPress.CODEC.fieldOf("seed_press").orElse(SeedPress.DEFAULT)
					.forGetter(ProcessingSettings::seedPress)
	).apply(instance, ProcessingSettings::new));

	private static final ProcessingSettings DEFAULT =
			new ProcessingSettings(CharcoalPile.DEFAULT, CokeOven.DEFAULT, SeedPress.DEFAULT);
	/**
	 * get() looks up only the entry under this id.
	 */
	private static final Identifier SETTINGS = Blacksmithcraft.id("settings");
	private static JsonDataLoader<ProcessingSettings> loader;

	public static void register() {
		loader = JsonDataLoader.register(CODEC, "processing");
	}

	public static ProcessingSettings get() {
		// A null loader, before register() is called, and a missing SETTINGS entry both yield the
		// defaults.
		return Optional.ofNullable(loader)
				.flatMap(data -> data.get(SETTINGS))
				.orElse(DEFAULT);
	}

	public record CharcoalPile(
			int maxLogs,
			int burnTicks,
			float charcoalPerLog,
			int exposedLoss,
			int checkInterval,
			int lightGraceTicks
	) {
		public static final CharcoalPile DEFAULT =
				new CharcoalPile(16, 2_400, 0.75F, 1, 40, 200);
		/**
		 * Within a present section every field except light_grace_ticks is required, so omitting
		 * one, or giving an out-of-range value such as max_logs 65, makes the whole charcoal pile
		 * section fall back to DEFAULT.
		 */
		public static final Codec<CharcoalPile> CODEC = RecordCodecBuilder.create(instance -> instance.group(
				Codec.intRange(1, 64).fieldOf("max_logs").forGetter(CharcoalPile::maxLogs),
				Codec.intRange(20, 72_000).fieldOf("burn_ticks")
						.forGetter(CharcoalPile::burnTicks),
				Codec.floatRange(0.0F, 4.0F).fieldOf("charcoal_per_log")
						.forGetter(CharcoalPile::charcoalPerLog),
				Codec.intRange(0, 64).fieldOf("exposed_loss")
						.forGetter(CharcoalPile::exposedLoss),
				Codec.intRange(1, 1_200).fieldOf("check_interval")
						.forGetter(CharcoalPile::checkInterval),
				Codec.intRange(0, 1_200).optionalFieldOf("light_grace_ticks", 200)
						.forGetter(CharcoalPile::lightGraceTicks)
		).apply(instance, CharcoalPile::new));
	}

	public record CokeOven(int maxCoal, int ticksPerCoal, float cokePerCoal) {
		public static final CokeOven DEFAULT = new CokeOven(32, 300, 0.75F);
		/**
		 * Same rule as the charcoal pile: one missing or out-of-range field, such as
		 * ticks_per_coal 0, reverts the whole coke oven section to DEFAULT.
		 */
		public static final Codec<CokeOven> CODEC = RecordCodecBuilder.create(instance -> instance.group(
				Codec.intRange(1, 64).fieldOf("max_coal").forGetter(CokeOven::maxCoal),
				Codec.intRange(1, 72_000).fieldOf("ticks_per_coal")
						.forGetter(CokeOven::ticksPerCoal),
				Codec.floatRange(0.0F, 4.0F).fieldOf("coke_per_coal")
						.forGetter(CokeOven::cokePerCoal)
		).apply(instance, CokeOven::new));
	}

	public record SeedPress(
			int maxSeeds,
			int seedsPerBottle,
			int pressesPerBottle,
			int maxOil
	) {
		public static final SeedPress DEFAULT = new SeedPress(32, 4, 6, 4);
		/**
		 * All four fields are required and limited to 1–64, so none of them can be zero.
		 */
		public static final Codec<SeedPress> CODEC = RecordCodecBuilder.create(instance -> instance.group(
				Codec.intRange(1, 64).fieldOf("max_seeds").forGetter(SeedPress::maxSeeds),
				Codec.intRange(1, 64).fieldOf("seeds_per_bottle")
						.forGetter(SeedPress::seedsPerBottle),
				Codec.intRange(1, 64).fieldOf("presses_per_bottle")
						.forGetter(SeedPress::pressesPerBottle),
				Codec.intRange(1, 64).fieldOf("max_oil").forGetter(SeedPress::maxOil)
		).apply(instance, SeedPress::new));
	}
}
