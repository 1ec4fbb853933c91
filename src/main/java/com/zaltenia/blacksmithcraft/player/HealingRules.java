/*
 * Multiplies heals by the configured heal multiplier. scale returns the amount unchanged while
 * unscaled has set this thread's flag, or when the entity type is tagged as unscaled.
 */
package com.zaltenia.blacksmithcraft.player;

import com.zaltenia.blacksmithcraft.config.ConfigManager;
import com.zaltenia.blacksmithcraft.core.ModTags;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.LivingEntity;

/** Scales healing by the configured multiplier, except for unscaled mobs and unscaled heals. */
public final class HealingRules {
    private static final ThreadLocal<Boolean> UNSCALED = ThreadLocal.withInitial(() -> false);

    private HealingRules() {
    }

    public static float scale(LivingEntity entity, float amount) {
        if (UNSCALED.get()
                || BuiltInRegistries.ENTITY_TYPE.wrapAsHolder(entity.getType()).is(ModTags.UNSCALED_MOBS)) {
            return amount;
        }
        return amount * ConfigManager.get().player().vanillaHealMultiplier();
    }

    /** Runs the heal without the heal multiplier. */
    public static void unscaled(Runnable heal) {
        // Restoring the previous value instead of false keeps an outer unscaled call in effect
        // after a nested one returns, even if the heal throws.
        boolean previous = UNSCALED.get();
        UNSCALED.set(true);
        try {
            heal.run();
        } finally {
            UNSCALED.set(previous);
        }
    }
}
