package com.zaltenia.blacksmithcraft.api;

import java.util.Map;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;

/**
 * Generates random mob loadouts by level.
 */
public interface RandomEquipmentGenerator {

    /** Generates a random loadout for the given level factor. */
    Map<EquipmentSlot, ItemStack> generate(double levelFactor, RandomSource random, boolean melee);

    /** Equips a mob with a generated loadout. */
    void equip(Mob mob, double levelFactor);

    /** Holds the registered implementation. */
    final class Holder {
        /**
         * No default: get() returns null until set is called, so callers must not use it earlier.
         */
        private static RandomEquipmentGenerator instance;

        private Holder() {}

        /**
         * Replaces any earlier instance, so the last call wins.
         */
        public static void set(RandomEquipmentGenerator impl) { instance = impl; }
    }

    static RandomEquipmentGenerator get() { return Holder.instance; }
}
