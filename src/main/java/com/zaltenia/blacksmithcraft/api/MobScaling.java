package com.zaltenia.blacksmithcraft.api;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

/**
 * Level-based mob scaling.
 */
public interface MobScaling {

    /** Scaling category of a mob. */
    enum Kind {
        HOSTILE,
        CREEPER,
        PASSIVE,
        /** Mobs left unscaled. */
        NONE
    }

    /** Classifies an entity into its scaling kind. */
    Kind kind(LivingEntity entity);

    /** Sets the kind for an entity type. */
    void setKind(EntityType<?> type, Kind kind);

    /** Health multiplier for a kind at a scaled level. */
    float healthMultiplier(Kind kind, double scaledLevel);

    /** Damage multiplier for a kind at a scaled level. */
    float damageMultiplier(Kind kind, double scaledLevel);

    /** Effective level used to scale a mob. */
    double scaledLevel(LivingEntity mob);

    /** Recomputes and applies scaling to one mob. */
    void scale(LivingEntity mob);

    /**
     * Returns null until Holder.set is called. Unlike PlayerLevelProvider, there is no fallback.
     */
    static MobScaling get() { return Holder.instance; }

    /** Holds the registered implementation. */
    final class Holder {
        /**
         * No default, so it stays null until set.
         */
        private static MobScaling instance;

        private Holder() {}

        /**
         * Replaces any earlier instance, so the last call wins.
         */
        public static void set(MobScaling scaling) { instance = scaling; }
    }
}
