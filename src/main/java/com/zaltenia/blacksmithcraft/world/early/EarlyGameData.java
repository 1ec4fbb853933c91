package com.zaltenia.blacksmithcraft.world.early;

import com.zaltenia.blacksmithcraft.Blacksmithcraft;
import com.zaltenia.blacksmithcraft.core.JsonDataLoader;

import java.util.Optional;

import net.minecraft.resources.Identifier;

/**
 * Handle for the early-game settings loaded from data. There is one key, so
 * one set of early-game numbers; readers get an empty result until the
 * loader is registered and has the entry.
 */
public final class EarlyGameData {
	private static final Identifier SETTINGS = Blacksmithcraft.id("settings");

	/**
	 * Null until register runs; settings() treats that the same as a missing entry.
	 */
	private static JsonDataLoader<EarlyGameSettings> settings;

	private EarlyGameData() {
	}

	public static void register() {
		// Entries are read from the early_game data folder; SETTINGS selects settings.json under
		// this mod's namespace.
		settings = JsonDataLoader.register(EarlyGameSettings.CODEC, "early_game");
	}

	public static Optional<EarlyGameSettings> settings() {
		return settings == null ? Optional.empty() : settings.get(SETTINGS);
	}
}
