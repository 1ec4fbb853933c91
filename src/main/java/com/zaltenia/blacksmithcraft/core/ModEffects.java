package com.zaltenia.blacksmithcraft.core;

import com.zaltenia.blacksmithcraft.Blacksmithcraft;
import com.zaltenia.blacksmithcraft.smelting.ArsenicPoisonEffect;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

/**
 * Blacksmithcraft's mob effects — currently the single arsenic-poisoning effect.
 */
public final class ModEffects {
    /** Arsenic poisoning, a harmful effect. */
    public static final Holder<MobEffect> ARSENIC_POISONING = Registry.registerForHolder(
            BuiltInRegistries.MOB_EFFECT,
            Blacksmithcraft.id("arsenic_poisoning"),
            new ArsenicPoisonEffect(MobEffectCategory.HARMFUL, 0x8E9A3C)); // sickly arsenic green

    /**
     * Holder of static fields only. The effect registers in its field initializer once register()
     * loads the class.
     */
    private ModEffects() {
    }

    /** Called at mod init to load the class so the static registration above runs. */
    public static void register() {
    }
}
