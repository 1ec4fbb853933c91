/*
 * Adjusts incoming damage in a fixed order. modify runs the amount through HitEffects, then
 * meleeHit for a player's direct hit, then the scaling multiplier, then Temper resistance for a
 * player target, and finally FragmentEffects.onHurt. All steps read the loaded PlayerSettings or
 * the config. The melee step also rolls the level's random source, may play a sound and spends the
 * attacker's stamina.
 */
package com.zaltenia.blacksmithcraft.player;

import com.zaltenia.blacksmithcraft.combat.HitEffects;
import com.zaltenia.blacksmithcraft.config.BlacksmithcraftConfig;
import com.zaltenia.blacksmithcraft.config.ConfigManager;
import com.zaltenia.blacksmithcraft.core.ModTags;
import com.zaltenia.blacksmithcraft.secret.FragmentEffects;
import com.zaltenia.blacksmithcraft.world.MobScalingRules;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;

/** Adjusts damage for hit effects, player skills, mob scaling and Temper resistance. */
public final class DamageRules {
    private DamageRules() {
    }

    public static float modify(LivingEntity target, ServerLevel level, DamageSource source, float amount) {
        // Zero, negative and infinite amounts are returned before any lookup, so no later
        // multiplier ever sees them.
        if (amount <= 0.0F || Float.isInfinite(amount)) {
            return amount;
        }
        PlayerSettings settings = PlayerData.settings().orElse(null);
        // Without loaded player settings nothing is adjusted, not even hit effects.
        if (settings == null) {
            return amount;
        }

        float modified = HitEffects.modify(target, level, source, amount);
        // Once hit effects bring the damage to zero or below, the skill, scaling, resistance and
        // fragment steps are all skipped.
        if (modified <= 0.0F) {
            return modified;
        }

        // Requiring the causing entity to also be the direct entity limits the skill math to
        // melee: a player's arrow has the arrow as its direct entity. Self-inflicted damage is
        // left out too.
        if (source.getEntity() instanceof Player attacker && source.getDirectEntity() == attacker
                && attacker != target) {
            modified = meleeHit(attacker, level, modified, settings);
        }

        modified *= scaling(target, source);
        if (target instanceof Player player
                && (source.is(DamageTypeTags.IS_FIRE)
                || source.is(DamageTypeTags.IS_FREEZING)
                || source.is(ModTags.TEMPER_RESISTED))) {
            int temper = PlayerAttachments.skills(player).spent(Skill.TEMPER);
            // With 0.05 per Temper point, 12 points give 0.6; a cap of 0.5 keeps 0.5, and the
            // damage is halved.
            float resistance = Math.min(settings.skills().maxResistance(),
                    temper * settings.skills().resistancePerTemper());
            modified *= 1.0F - resistance;
        }

        return FragmentEffects.onHurt(target, level, source, modified);
    }

    /**
     * Picks exactly one multiplier. Tagged damage gets 1. A player attacker gets 1 with mod gear
     * and the foreign multiplier otherwise. A scaled mob gets its own factor. Anything else gets
     * the vanilla multiplier when a player or scaled mob is hit.
     */
    private static float scaling(LivingEntity target, DamageSource source) {
        if (source.is(ModTags.UNSCALED_DAMAGE)) {
            return 1.0F;
        }
        BlacksmithcraftConfig.Player config = ConfigManager.get().player();

        Entity attacker = source.getEntity();
        if (attacker instanceof Player player) {
            return isModDamage(player, source) ? 1.0F : config.foreignDamageMultiplier();
        }
        if (attacker instanceof LivingEntity living && MobScalingRules.isScaled(living)) {
            float factor = MobScalingRules.damageFactor(living, false);
            if (source.getDirectEntity() == living && isModItem(living.getMainHandItem())) {
                // A scaled mob's factor of 1.5 with a vanilla multiplier of 0.5 becomes 3.0 when
                // it strikes directly with a mod item.
                factor /= config.vanillaDamageMultiplier();
            }
            return factor;
        }
        return target instanceof Player || MobScalingRules.isScaled(target)
                ? config.vanillaDamageMultiplier() : 1.0F;
    }

    static boolean isModDamage(Player player, DamageSource source) {
        Entity direct = source.getDirectEntity();
        // A missing direct entity is judged like melee, by the main-hand item.
        if (direct == player || direct == null) {
            return isModItem(player.getMainHandItem());
        }
        if (direct instanceof Projectile projectile) {
            var weapon = projectile.getWeaponItem();
            return weapon != null && isModItem(weapon);
        }
        return false;
    }

    private static boolean isModItem(ItemStack stack) {
        return !stack.isEmpty()
                && BuiltInRegistries.ITEM.getKey(stack.getItem()).getNamespace().equals("blacksmithcraft");
    }

    private static float meleeHit(Player attacker, ServerLevel level, float amount, PlayerSettings settings) {
        PlayerSkills skills = PlayerAttachments.skills(attacker);
        WeaponRequirements.Check check = WeaponRequirements.check(attacker.getMainHandItem(), skills, settings);

        // Worked example: 10 damage with 5 Strength at 0.04 gives 12. A 0.25 strength penalty and
        // no bonus leave 9, and a crit at 1.5 makes 13.5.
        float result = amount * (1.0F + skills.spent(Skill.STRENGTH) * settings.skills().damagePerStrength());
        result *= (1.0F - check.strengthPenalty()) * (1.0F + check.bonus());

        // The roll succeeds when a float in [0,1) is below this chance, so a chance of 1 or more
        // always crits.
        float critChance = skills.spent(Skill.DEXTERITY) * settings.skills().critPerDexterity()
                * (1.0F - check.dexterityPenalty());
        if (level.getRandom().nextFloat() < critChance) {
            result *= settings.skills().critMultiplier();
            level.playSound(null, attacker.blockPosition(), SoundEvents.PLAYER_ATTACK_CRIT,
                    SoundSource.PLAYERS, 1.0F, 1.0F);
        }

        // Stamina is charged on every melee hit, after the crit roll; if it can't be paid, the
        // damage is multiplied by tiredDamage.
        if (!Stamina.spend(attacker, settings.stamina().attackCost(), settings)) {
            result *= settings.stamina().tiredDamage();
        }
        return result;
    }
}
