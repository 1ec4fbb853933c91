/*
 * Computes how much strength and dexterity a weapon asks for and compares both against a player's
 * skills. The result is a Check holding the two requirements, a penalty for each stat and a bonus.
 * The strength requirement comes from the weapon's weight through strength(), and the dexterity
 * requirement is taken directly from its combat data. The penalties and the bonus come from
 * PlayerRules, using the configured requirement settings.
 */
package com.zaltenia.blacksmithcraft.player;

import com.zaltenia.blacksmithcraft.combat.WeaponCombat;
import com.zaltenia.blacksmithcraft.combat.WeaponStats;
import com.zaltenia.blacksmithcraft.combat.WeaponStatsApplier;

import net.minecraft.world.item.ItemStack;

/**
 * Minimum STR/DEX to hit at full power, derived from the weapon's weight and its dexterity requirement.
 * The STR floor follows from the weapon's own weight.
 */
public final class WeaponRequirements {
    private WeaponRequirements() {
    }

    public static int strength(WeaponStats stats, PlayerSettings settings) {
        // Rounds weight times the configured factor: weight 12.3 at 2 per weight gives 24.6, which
        // rounds to 25.
        return Math.round(stats.weight() * settings.requirements().strengthPerWeight());
    }

    public static Check check(ItemStack weapon, PlayerSkills skills, PlayerSettings settings) {
        var stats = WeaponStatsApplier.stats(weapon).orElse(null);
        var combat = WeaponStatsApplier.combat(weapon).orElse(null);
        // A weapon missing either stats or combat data has no requirements and gets the all-zero
        // NONE check.
        if (stats == null || combat == null) {
            return Check.NONE;
        }
        PlayerSettings.Requirements req = settings.requirements();
        int neededStr = strength(stats, settings);
        int neededDex = combat.dexterity();
        int str = skills.get(Skill.STRENGTH);
        int dex = skills.get(Skill.DEXTERITY);
        float strPenalty = PlayerRules.penalty(neededStr, str, req.maxPenalty());
        float dexPenalty = PlayerRules.penalty(neededDex, dex, req.maxPenalty());
        // Exceeding both requirements without any penalty grants a capped bonus.
        float bonus = strPenalty > 0f || dexPenalty > 0f ? 0f
                : Math.min(req.maxBonus(),
                PlayerRules.bonus(neededStr, str, req.bonusPerPoint(), req.maxBonus())
                        + PlayerRules.bonus(neededDex, dex, req.bonusPerPoint(), req.maxBonus()));
        // Each per-stat bonus is capped by PlayerRules and the sum is capped again, so two bonuses
        // of 0.06 under a 0.1 cap give 0.1, not 0.12.
        return new Check(neededStr, neededDex, strPenalty, dexPenalty, bonus);
    }

    public record Check(int strengthNeeded, int dexterityNeeded, float strengthPenalty, float dexterityPenalty,
                        float bonus) {
        public static final Check NONE = new Check(0, 0, 0f, 0f, 0f);
    }
}
