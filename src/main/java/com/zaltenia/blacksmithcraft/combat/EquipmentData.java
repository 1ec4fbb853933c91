/*
 * Holds the loader for the "equipment" JSON settings. register must run first because settings,
 * all and applySynced all use the static loader it sets. Recipes read only the entry whose id is
 * "settings".
 */
package com.zaltenia.blacksmithcraft.combat;

import com.zaltenia.blacksmithcraft.Blacksmithcraft;
import com.zaltenia.blacksmithcraft.core.JsonDataLoader;

import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.Identifier;

/** Loader for the {@code equipment} settings data. */
public final class EquipmentData {
    private static final Identifier SETTINGS = Blacksmithcraft.id("settings");

    private static JsonDataLoader<EquipmentSettings> settings;

    private EquipmentData() {
    }

    public static void register() {
        settings = JsonDataLoader.register(EquipmentSettings.CODEC, "equipment");
    }

    public static Optional<EquipmentSettings> settings() {
        return settings.get(SETTINGS);
    }

    public static Map<Identifier, EquipmentSettings> all() {
        return settings.all();
    }

    /** Installs settings values received through syncing. */
    public static void applySynced(Map<Identifier, EquipmentSettings> values) {
        settings.applySynced(values);
    }
}
