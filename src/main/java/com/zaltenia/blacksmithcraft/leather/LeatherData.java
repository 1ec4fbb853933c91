/*
 * Static access point for the leather settings loaded under the "leather" name. register must run
 * first: until then the loader field is null and every other method would throw. settings() reads
 * the single entry stored under the mod's settings id.
 */
package com.zaltenia.blacksmithcraft.leather;

import com.zaltenia.blacksmithcraft.Blacksmithcraft;
import com.zaltenia.blacksmithcraft.core.JsonDataLoader;

import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.Identifier;

public final class LeatherData {

    private static final Identifier SETTINGS = Blacksmithcraft.id("settings");

    private static JsonDataLoader<LeatherSettings> settings;

    private LeatherData() {
    }

    public static void register() {
        settings = JsonDataLoader.register(LeatherSettings.CODEC, "leather");
    }

    public static Optional<LeatherSettings> settings() {
        return settings.get(SETTINGS);
    }

    public static Map<Identifier, LeatherSettings> all() {
        return settings.all();
    }

    public static void applySynced(Map<Identifier, LeatherSettings> synced) {
        settings.applySynced(synced);
    }
}
