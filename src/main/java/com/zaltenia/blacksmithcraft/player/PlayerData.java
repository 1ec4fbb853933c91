/*
 * Wraps one JsonDataLoader that reads PlayerSettings from the "player" data folder. settings
 * returns only the entry whose id is Blacksmithcraft.id("settings") and is empty when it's absent.
 * register must run before any other method, since the loader field is null until then.
 */
package com.zaltenia.blacksmithcraft.player;

import com.zaltenia.blacksmithcraft.Blacksmithcraft;
import com.zaltenia.blacksmithcraft.core.JsonDataLoader;

import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.Identifier;

/** Player settings loaded from the "player" data folder; clients receive a synced copy. */
public final class PlayerData {
    private static final Identifier SETTINGS = Blacksmithcraft.id("settings");

    private static JsonDataLoader<PlayerSettings> settings;

    private PlayerData() {
    }

    public static void register() {
        settings = JsonDataLoader.register(PlayerSettings.CODEC, "player");
    }

    public static Optional<PlayerSettings> settings() {
        return settings.get(SETTINGS);
    }

    public static Map<Identifier, PlayerSettings> all() {
        return settings.all();
    }

    public static void applySynced(Map<Identifier, PlayerSettings> synced) {
        settings.applySynced(synced);
    }
}
