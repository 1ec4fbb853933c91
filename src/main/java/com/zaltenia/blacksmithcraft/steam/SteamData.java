package com.zaltenia.blacksmithcraft.steam;

import com.zaltenia.blacksmithcraft.Blacksmithcraft;
import com.zaltenia.blacksmithcraft.core.JsonDataLoader;

import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.Identifier;

/**
 * Reloadable access to the steam settings, loaded from the {@code steam}
 * data folder.
 */
public final class SteamData {
    private SteamData() {
    }

    /**
     * Every lookup uses the single entry under this id. Other entries in the folder only show up
     * through all().
     */
    private static final Identifier SETTINGS = Blacksmithcraft.id("settings");

    private static JsonDataLoader<SteamSettings> settings;

    public static void register() {
        settings = JsonDataLoader.register(SteamSettings.CODEC, "steam");
    }

    public static Optional<SteamSettings> settings() {
        // register() must run first, because the loader field is null until then.
        return settings.get(SETTINGS);
    }

    /** Every loaded settings entry by id. */
    public static Map<Identifier, SteamSettings> all() {
        return settings.all();
    }

    /** Applies settings received through sync. */
    public static void applySynced(Map<Identifier, SteamSettings> synced) {
        settings.applySynced(synced);
    }
}
