package com.zaltenia.blacksmithcraft.smelting;

import com.zaltenia.blacksmithcraft.Blacksmithcraft;
import com.zaltenia.blacksmithcraft.core.ModItems;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;

/**
 * Arsenic poisoning: once a second it deals a fraction of the entity's max health as damage,
 * reduced while the entity wears smith protection.
 */
public class ArsenicPoisonEffect extends MobEffect {

    /** The damage-type registry key. */
    public static final ResourceKey<DamageType> DAMAGE_TYPE = ResourceKey.create(
            Registries.DAMAGE_TYPE, Blacksmithcraft.id("arsenic"));

    private static final int TICKS_PER_SECOND = 20;

    public ArsenicPoisonEffect(MobEffectCategory category, int color) {
        super(category, color);
    }

    /**
     * Fires on every remaining duration that is a multiple of 20, i.e. once per second.
     */
    @Override
    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
        // Once a second, so the authored rate is a per-second dose.
        return duration % TICKS_PER_SECOND == 0;
    }

    @Override
    public boolean applyEffectTick(ServerLevel level, LivingEntity entity, int amplifier) {
        // Without loaded foundry settings no damage is dealt. Returning true keeps the effect
        // active.
        FoundrySettings.Arsenic settings = SmeltingData.foundry()
                .map(FoundrySettings::arsenic).orElse(null);
        if (settings == null) {
            return true;
        }
        // Fraction of max health.
        float damage = entity.getMaxHealth() * settings.maxHealthPerSecond();
        if (isProtected(entity)) {
            // The multiplier applies once, even when both mask and apron are worn.
            damage *= settings.protectionMultiplier();
        }
        // Throws if the arsenic damage type is absent from the registry.
        DamageSource source = new DamageSource(level.registryAccess()
                .lookupOrThrow(Registries.DAMAGE_TYPE).getOrThrow(DAMAGE_TYPE));
        entity.hurtServer(level, source, damage);
        return true;
    }

    /**
     * Whether {@code entity} wears either the smith mask or the smith apron.
     */
    public static boolean isProtected(LivingEntity entity) {
        // Either piece alone counts as protection.
        return entity.getItemBySlot(EquipmentSlot.HEAD).is(ModItems.SMITH_MASK)
                || entity.getItemBySlot(EquipmentSlot.CHEST).is(ModItems.SMITH_APRON);
    }
}
