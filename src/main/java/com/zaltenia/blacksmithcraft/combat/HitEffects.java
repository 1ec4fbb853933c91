/*
 * Reshapes the damage of each strike on a living target in a fixed order: javelin and arrow
 * adjustments, the attacker's parry bonus and damage gems, armor penetration, a block by one of
 * the mod's shields, armor and gem resistances, on-hit weapon gems, and finally blunt wear and
 * stun. Without loaded equipment settings the damage passes through unchanged. A shield block
 * charges the blocker stamina and may parry instead. A parry zeroes the damage, stuns the striker
 * and grants the blocker a bonus that modify checks on that player's own later direct hits. Armor
 * resistance is averaged over the four armor slots.
 */
package com.zaltenia.blacksmithcraft.combat;

import com.zaltenia.blacksmithcraft.core.ModComponents;
import com.zaltenia.blacksmithcraft.core.ModItems;
import com.zaltenia.blacksmithcraft.core.ModTags;
import com.zaltenia.blacksmithcraft.gem.GemEffects;
import com.zaltenia.blacksmithcraft.gem.LootBonus;
import com.zaltenia.blacksmithcraft.metal.MetalCombatStats;
import com.zaltenia.blacksmithcraft.metal.MetalDefinition;
import com.zaltenia.blacksmithcraft.metal.Metals;
import com.zaltenia.blacksmithcraft.player.PlayerData;
import com.zaltenia.blacksmithcraft.player.PlayerSettings;
import com.zaltenia.blacksmithcraft.player.Stamina;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.entity.projectile.arrow.ThrownTrident;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

/**
 * The per-strike pipeline: damage kind, charge, armor resistance, shields, and parries.
 */
public final class HitEffects {

    /**
     * Also the divisor for averaging resistance and splitting wear, so its length shapes both.
     */
    private static final EquipmentSlot[] ARMOR_SLOTS = {
            EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};

    /**
     * Only static methods; never instantiated.
     */
    private HitEffects() {}

    /** Adjusts the damage {@code target} is about to take and returns the amount to deal. */
    public static float modify(LivingEntity target, ServerLevel level, DamageSource source, float base) {
        // With no settings, nothing below runs: no javelin damage, gem effects, resistances or
        // wear.
        EquipmentSettings settings = EquipmentData.settings().orElse(null);
        if (settings == null) {
            return base;
        }
        // Null when the damage has no kind; the kind gem bonus, kind resistances and blunt effects
        // are then skipped, but fire and cold resistance still apply.
        DamageKind kind = DamageKind.of(source).orElse(null);
        float amount = base;

        // Ranged first: a thrown javelin's damage comes from its metal, a stone one's is fixed.
        if (source.getDirectEntity() instanceof ThrownTrident thrown
                && thrown.getWeaponItem().is(ModItems.JAVELIN)) {
            // The incoming amount is kept when the javelin has no metal or its metal has no combat
            // stats.
            amount = javelinDamage(thrown.getWeaponItem(), settings, amount);
        } else if (source.getDirectEntity() instanceof ThrownTrident stone
                && stone.getWeaponItem().is(ModItems.STONE_JAVELIN)) {
            // Replaces the incoming damage rather than scaling it.
            amount = settings.ranged().stoneJavelinDamage();
        }

        // Then ranged specifics: an arrow other than a metal one takes the weapon's draw power,
        // and plain arrows hit common animals harder.
        if (source.getDirectEntity() instanceof AbstractArrow arrow
                && !(source.getDirectEntity() instanceof ThrownTrident)) {
            if (!arrow.getPickupItemStackOrigin().is(ModItems.METAL_ARROW)
                    && arrow.getWeaponItem() != null) {
                // Metal arrows are skipped because MetalArrowItem.createArrow already built their
                // base damage from the arrow and bow through RangedStats.arrowDamage.
                amount *= RangedStats.weaponPower(arrow.getWeaponItem(), settings);
            }
            // Only the plain vanilla arrow gets the common-animal multiplier, and it stacks with
            // the draw power above.
            if (arrow.getPickupItemStackOrigin().is(Items.ARROW)
                    && BuiltInRegistries.ENTITY_TYPE.wrapAsHolder(target.getType())
                    .is(ModTags.COMMON_ANIMALS)) {
                amount *= settings.ranged().commonAnimalBonus();
            }
        }

        // Only a player striking in person counts, so an arrow or javelin a player threw leaves
        // attacker null and weapon empty, and the parry bonus, gem and stun steps below apply to
        // direct hits only.
        Player attacker = source.getEntity() instanceof Player p && source.getDirectEntity() == p ? p : null;
        ItemStack weapon = attacker != null ? attacker.getMainHandItem() : ItemStack.EMPTY;

        // The bonus is granted in shieldBlock with an end of game time plus bonusTicks; the
        // current game time goes along here.
        if (attacker != null && CombatEvents.consumeParryBonus(attacker, level.getGameTime())) {
            amount *= settings.parry().bonus();
        }

        if (attacker != null && kind != null) {
            // Exhaustive over the three kinds, so a new kind must be added here and in the resist
            // switch below.
            String gem = switch (kind) {
                case SLASH -> "damage_slash";
                case PIERCE -> "damage_pierce";
                case BLUNT -> "damage_blunt";
            };
            // Example: a gem fraction of 0.25 multiplies damage by 1.25.
            amount *= 1 + GemEffects.fraction(weapon, gem);
        }

        // Armor penetration grows with the target's armor value, counted up to 20.
        float penetration = WeaponStatsApplier.stats(weapon)
                .map(stats -> stats.penetration()).orElse(0f);
        // Example: penetration 0.1 against armor 30, counted as 20, with penetrationPerArmor 0.02
        // gives 1 + 0.1 × 20 × 0.02 = 1.04.
        if (penetration > 0) {
            amount *= 1 + penetration * Math.min(20, target.getArmorValue())
                    * settings.penetrationPerArmor();
        }

        // The block sees the already boosted amount; a non-null result ends the pipeline, skipping
        // armor resistance, weapon gems, blunt armor wear and stun.
        if (target instanceof Player player && isBlockingWithOurShield(player) && shieldFaces(player, source)) {
            Float blocked = shieldBlock(player, level, source, kind, amount, settings);
            if (blocked != null) {
                return blocked;
            }
        }

        // Negative resistance raises damage: 0.3 multiplies by 0.7, -0.5 by 1.5.
        if (kind != null) {
            // Resistance of the worn armor kinds, then the armor's resist gems, capped at 90%.
            amount *= 1 - armorResistance(target, kind, settings);
            String gem = switch (kind) {
                case SLASH -> "resist_slash";
                case PIERCE -> "resist_pierce";
                case BLUNT -> "resist_blunt";
            };
            // The gem total is read as a percent, so 40 multiplies by 0.6; the 90 cap keeps at
            // least a tenth.
            amount *= 1 - Math.min(0.9f, GemEffects.armor(target, gem) / 100f);
        }
        // Fire and cold resistance are independent of the kind, so a kinded fire hit is reduced
        // twice.
        if (source.is(DamageTypeTags.IS_FIRE)) {
            amount *= 1 - Math.min(0.9f, GemEffects.armor(target, "resist_fire") / 100f);
        }
        if (source.is(DamageTypeTags.IS_FREEZING)) {
            amount *= 1 - Math.min(0.9f, GemEffects.armor(target, "resist_cold") / 100f);
        }

        // Weapon gems ride along with the blow: ignite, chill, and open the loot roll.
        if (attacker != null) {
            // Applied after all reductions, whatever the final amount.
            weaponGemsOnHit(weapon, target);
        }

        if (kind == DamageKind.BLUNT) {
            // Wear follows the damage left after resistances and happens for any source, not only
            // players.
            wearArmor(target, amount * settings.blunt().armorWear());
            // The stun needs a player whose last charge reached the threshold; stunTicks of 0
            // disables it.
            if (attacker != null
                    && CombatEvents.lastCharge(attacker) >= settings.blunt().chargeThreshold()
                    && settings.blunt().stunTicks() > 0) {
                stun(target, settings.blunt().stunTicks());
            }
        }
        return amount;
    }

    /**
     * Applies a blow's weapon gems to whatever it struck — ignition, a chill, and the mark on
     * the loot roll.
     */
    public static void weaponGemsOnHit(ItemStack weapon, LivingEntity target) {
        // The fire value is seconds of burning; the slow value is seconds too, turned into ticks,
        // so 2.5 gives 50 ticks of Slowness II.
        float burn = GemEffects.value(weapon, "fire");
        if (burn > 0) {
            target.igniteForSeconds(burn);
        }
        float chill = GemEffects.value(weapon, "slow");
        if (chill > 0) {
            target.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, Math.round(chill * 20), 1));
        }
        // Marked on every hit, even when the loot fraction is zero.
        LootBonus.mark(target, GemEffects.fraction(weapon, "loot"));
    }

    /**
     * Example: metal damage 8 with a javelin multiplier of 1.5 deals 12.
     */
    private static float javelinDamage(ItemStack javelin, EquipmentSettings settings, float fallback) {
        Identifier metal = javelin.get(ModComponents.METAL);
        MetalCombatStats stats = metal == null ? null
                : Metals.get(metal).flatMap(MetalDefinition::combat).orElse(null);
        return stats == null ? fallback : stats.damage() * settings.ranged().javelinDamage();
    }

    /** The worn armor kinds' resistance to {@code kind}, averaged over the four slots and clamped to [-1, 0.95]. */
    public static float armorResistance(LivingEntity target, DamageKind kind, EquipmentSettings settings) {
        // Each slot adds a quarter of its kind's resistance, so empty slots or unknown kinds
        // dilute it: one piece at 0.4 gives 0.1.
        float resist = 0;
        for (EquipmentSlot slot : ARMOR_SLOTS) {
            Identifier kindId = target.getItemBySlot(slot).get(ModComponents.ARMOR_KIND);
            EquipmentSettings.ArmorKind stats = kindId == null ? null : settings.armor().get(kindId);
            if (stats != null) {
                resist += stats.resist().getOrDefault(kind, 0f) / ARMOR_SLOTS.length;
            }
        }
        // The clamp means damage at most doubles and at least 5% always gets through.
        return Math.clamp(resist, -1f, 0.95f);
    }

    /** Armor takes damage from the hits it absorbs, spread evenly over the set. */
    private static void wearArmor(LivingEntity target, float wear) {
        // Example: wear 6 gives round(1.5) = 2 per piece. Below 2 it rounds to 0 and nothing
        // wears.
        int share = Math.round(wear / ARMOR_SLOTS.length);
        if (share <= 0) {
            return;
        }
        for (EquipmentSlot slot : ARMOR_SLOTS) {
            ItemStack armor = target.getItemBySlot(slot);
            // Only non-empty pieces with durability wear, each by the same share, and hurtAndBreak
            // can break them in their slot.
            if (!armor.isEmpty() && armor.has(DataComponents.MAX_DAMAGE)) {
                armor.hurtAndBreak(share, target, slot);
            }
        }
    }

    /**
     * Amplifiers 2 and 1 give Slowness III and Weakness II for the same duration.
     */
    private static void stun(LivingEntity target, int ticks) {
        target.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, ticks, 2));
        target.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, ticks, 1));
    }

    /**
     * Faces the source when its horizontal offset has a non-negative dot product with the look
     * direction, so height is ignored and exactly sideways still counts.
     */
    private static boolean shieldFaces(Player player, DamageSource source) {
        if (source.is(DamageTypeTags.BYPASSES_SHIELD)) {
            return false;
        }
        Vec3 from = source.getSourcePosition();
        // A damage source with no position can never be blocked.
        if (from == null) {
            return false;
        }
        Vec3 look = player.getLookAngle();
        double dx = from.x - player.getX();
        double dz = from.z - player.getZ();
        return dx * look.x + dz * look.z >= 0;
    }

    /**
     * The player must be actively using an item that carries both the mod's shield kind and the
     * vanilla blocking component.
     */
    private static boolean isBlockingWithOurShield(Player player) {
        return player.isUsingItem()
                && player.getUseItem().has(ModComponents.SHIELD_KIND)
                && player.getUseItem().has(DataComponents.BLOCKS_ATTACKS);
    }

    /**
     * Returns the damage to deal, or {@code null} when the shield has no settings or was exhausted
     * (plain vanilla result).
     */
    private static Float shieldBlock(
            Player player, ServerLevel level, DamageSource source, DamageKind kind, float amount,
            EquipmentSettings settings) {
        ItemStack shield = player.getUseItem();
        // The shield kind is present here because isBlockingWithOurShield checked it first.
        EquipmentSettings.ShieldKind stats = settings.shields().get(shield.get(ModComponents.SHIELD_KIND));
        PlayerSettings playerSettings = PlayerData.settings().orElse(null);
        if (stats == null || playerSettings == null) {
            // Null lets modify go on with the normal resistance steps.
            return null;
        }

        // Example: blockStamina 10 with a gem fraction of 0.3 costs 7; a fraction of 1 or more
        // costs nothing.
        float cost = stats.blockStamina()
                * Math.max(0, 1 - GemEffects.fraction(shield, "block_stamina"));
        if (!Stamina.spend(player, cost, playerSettings)) {
            // Running out lowers the shield and puts it on cooldown, and the hit then goes through
            // unblocked by this code.
            player.stopUsingItem();
            player.getCooldowns().addCooldown(shield, settings.parry().exhaustedTicks());
            return null;
        }

        // A parry: raising the shield in the last moments before impact.
        if (stats.parry()
                && player.getTicksUsingItem() <= settings.parry().windowTicks()
                && source.getEntity() instanceof LivingEntity attacker
                && source.getDirectEntity() == attacker) {
            // Reached only when the kind allows parries, the shield was raised no more than
            // windowTicks ago and the attacker struck directly; projectiles fall through to a
            // normal block.
            stun(attacker, settings.parry().stunTicks());
            LootBonus.mark(attacker, GemEffects.fraction(shield, "loot"));
            // The bonus is stored with an end of game time plus bonusTicks.
            CombatEvents.grantParryBonus(player, level.getGameTime() + settings.parry().bonusTicks());
            level.playSound(null, player.blockPosition(), SoundEvents.ANVIL_LAND, SoundSource.PLAYERS, 0.6f, 1.8f);
            // Stamina has already been spent even though the parry deals no damage.
            return 0f;
        }

        float result = amount;
        if (source.is(DamageTypeTags.IS_PROJECTILE) && stats.meleeReduction() < 1) {
            // Rescale to the ranged figure; the melee reduction has already been applied.
            result *= (1 - stats.projectileReduction()) / (1 - stats.meleeReduction());
        }
        if (kind == DamageKind.BLUNT) {
            // Capped at 0.9, so at least a tenth of a blunt hit remains.
            result *= 1 - Math.min(0.9f, GemEffects.fraction(shield, "resist_blunt"));
        }

        // Gems on the shield punish the striker.
        if (source.getEntity() instanceof LivingEntity striker && striker != player) {
            float burn = GemEffects.value(shield, "burn");
            // Burn and chill hit only a striker in direct contact, never the shooter of a
            // projectile.
            if (burn > 0 && source.getDirectEntity() == striker) {
                striker.igniteForSeconds(burn);
            }
            float chill = GemEffects.value(shield, "slow");
            if (chill > 0 && source.getDirectEntity() == striker) {
                striker.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, Math.round(chill * 20), 1));
            }
            float reflect = GemEffects.fraction(shield, "reflect");
            if (reflect > 0 && source.is(DamageTypeTags.IS_PROJECTILE)) {
                // Reflection is taken from the unreduced amount and dealt as thorns damage from
                // the blocker.
                striker.hurtServer(level, level.damageSources().thorns(player), amount * reflect);
            }
        }

        if (kind == DamageKind.BLUNT) {
            // Example: amount 10 and shieldWear 0.3 wear 3 points from the hand actually holding
            // the shield.
            int wear = Math.round(amount * settings.blunt().shieldWear());
            if (wear > 0) {
                shield.hurtAndBreak(wear, player,
                        player.getUsedItemHand() == InteractionHand.MAIN_HAND
                                ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
            }
        }
        return result;
    }
}
