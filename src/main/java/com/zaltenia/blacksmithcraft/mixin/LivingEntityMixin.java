package com.zaltenia.blacksmithcraft.mixin;

import com.zaltenia.blacksmithcraft.player.DamageRules;
import com.zaltenia.blacksmithcraft.player.HealingRules;
import com.zaltenia.blacksmithcraft.world.AntiFarm;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Damage taken goes through {@code DamageRules}: hit effects, melee skills, scaling and Temper
 * resistance, before armor and effects reduce it.
 */
@Mixin(LivingEntity.class)
public abstract class LivingEntityMixin {
    @ModifyVariable(method = "getDamageAfterArmorAbsorb", at = @At("HEAD"), argsOnly = true)
    private float blacksmithcraft$damageRules(float amount, DamageSource source) {
        LivingEntity target = (LivingEntity) (Object) this;
        return target.level() instanceof ServerLevel level
                ? DamageRules.modify(target, level, source, amount) : amount;
    }

    /** Healing goes through {@code HealingRules}, which scales it by the configured multiplier. */
    @ModifyVariable(method = "heal", at = @At("HEAD"), argsOnly = true)
    private float blacksmithcraft$scaleHeal(float amount) {
        return HealingRules.scale((LivingEntity) (Object) this, amount);
    }

    /** A kill's experience goes through {@code AntiFarm}: spawner and fatigue scaling. */
    @Inject(method = "getExperienceReward", at = @At("RETURN"), cancellable = true)
    private void blacksmithcraft$antiFarm(ServerLevel level, Entity killer, CallbackInfoReturnable<Integer> cir) {
        cir.setReturnValue(AntiFarm.experience((LivingEntity) (Object) this, level, killer, cir.getReturnValue()));
    }
}
