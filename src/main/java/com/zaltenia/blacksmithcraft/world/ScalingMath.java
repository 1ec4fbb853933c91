package com.zaltenia.blacksmithcraft.world;

import com.zaltenia.blacksmithcraft.api.MobScaling;
import com.zaltenia.blacksmithcraft.config.BlacksmithcraftConfig;

/**
 * Pure scaling formulas, kept free of world objects so they are
 * unit-testable.
 */
public final class ScalingMath {

    private ScalingMath() {}

    /** Health multiplier for a mob of the given kind at {@code level}. */
    public static float health(MobScaling.Kind kind, double level,
            BlacksmithcraftConfig.MobScaling config) {
        // Negative levels count as 0. Example: levelScale 10, exponent 2, level 10 gives (1 + 1)^2
        // = 4.
        double growth = Math.pow(1.0 + Math.max(0.0, level) / config.levelScale(), config.exponent());
        return switch (kind) {
            case HOSTILE -> (float) (config.baseMultiplier() * growth);
            // Creepers get only creeperShare of the extra growth: share 0.5 and growth 4 give base
            // * 2.5.
            case CREEPER -> (float) (config.baseMultiplier()
                    * (1.0 + config.creeperShare() * (growth - 1.0)));
            // Passive mobs get the base multiplier regardless of level.
            case PASSIVE -> config.baseMultiplier();
            case NONE -> 1.0F;
        };
    }

    /** Damage multiplier; the same as the health multiplier. */
    public static float damage(MobScaling.Kind kind, double level,
            BlacksmithcraftConfig.MobScaling config) {
        return health(kind, level, config);
    }

    /** Anti-farm damage multiplier for a player with {@code recentKills}. */
    public static float fatigue(int recentKills, BlacksmithcraftConfig.AntiFarm config) {
        // Example: 0.1 per kill and 3 kills give 0.7, never below fatigueMinimum.
        return Math.max(config.fatigueMinimum(), 1.0F - recentKills * config.fatiguePerKill());
    }
}
