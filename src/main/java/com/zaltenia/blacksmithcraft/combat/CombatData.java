package com.zaltenia.blacksmithcraft.combat;

import com.zaltenia.blacksmithcraft.Blacksmithcraft;
import com.zaltenia.blacksmithcraft.core.JsonDataLoader;

import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.Identifier;

/**
 * Handle for the {@code combat} data documents. The settings are one document under a fixed key.
 */
public final class CombatData {

    private static final Identifier SETTINGS = Blacksmithcraft.id("settings");

    private static JsonDataLoader<CombatSettings> settings;

    private CombatData() {}

    public static void register() {
        // This must run before settings(), all() or applySynced(). Until then the loader is null
        // and those calls throw.
        settings = JsonDataLoader.register(CombatSettings.CODEC, "combat");
    }

    public static Optional<CombatSettings> settings() {
        // Only the document under this one id is read here. all() still returns every document in
        // "combat".
        return settings.get(SETTINGS);
    }

    public static Map<Identifier, CombatSettings> all() {
        return settings.all();
    }

    /** Applies settings received from the server. */
    public static void applySynced(Map<Identifier, CombatSettings> synced) {
        settings.applySynced(synced);
    }
}
