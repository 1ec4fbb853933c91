package com.zaltenia.blacksmithcraft.forge;

import com.zaltenia.blacksmithcraft.Blacksmithcraft;
import com.zaltenia.blacksmithcraft.core.JsonDataLoader;

import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.Identifier;

/**
 * Loaders for the forging data: the forging settings, the forge profiles and
 * the weapon types.
 */
public final class ForgingData {
    /** Id of the coal forge profile. */
    public static final Identifier COAL_FORGE = Blacksmithcraft.id("coal");

    /**
     * This is the one settings file that settings() reads. Other files under the same folder are
     * visible only through allSettings().
     */
    private static final Identifier SETTINGS = Blacksmithcraft.id("settings");

    private static JsonDataLoader<ForgingSettings> settings;
    private static JsonDataLoader<ForgeProfile> forges;
    private static JsonDataLoader<WeaponType> weaponTypes;

    private ForgingData() {
    }

    /**
     * This must run before any getter. Until then the loader fields are null and every getter
     * throws.
     */
    public static void register() {
        settings = JsonDataLoader.register(ForgingSettings.CODEC, "forging");
        forges = JsonDataLoader.register(ForgeProfile.CODEC, "forges");
        weaponTypes = JsonDataLoader.register(WeaponType.CODEC, "weapon_types");
    }

    public static Optional<ForgingSettings> settings() {
        return settings.get(SETTINGS);
    }

    public static Optional<ForgeProfile> forge(Identifier id) {
        return forges.get(id);
    }

    public static Optional<WeaponType> weaponType(Identifier id) {
        return weaponTypes.get(id);
    }

    public static Map<Identifier, WeaponType> weaponTypes() {
        return weaponTypes.all();
    }

    /** All loaded forging settings files. */
    public static Map<Identifier, ForgingSettings> allSettings() {
        return settings.all();
    }

    /** Replaces the loaded settings and weapon types with the synced ones. */
    public static void applySynced(Map<Identifier, ForgingSettings> syncedSettings,
            Map<Identifier, WeaponType> syncedTypes) {
        // Only settings and weapon types are replaced. Forge profiles keep whatever was loaded
        // locally.
        settings.applySynced(syncedSettings);
        weaponTypes.applySynced(syncedTypes);
    }
}
