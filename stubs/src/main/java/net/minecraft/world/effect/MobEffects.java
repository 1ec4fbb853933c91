/** Stand-in for Minecraft's MobEffects: only what Blacksmithcraft calls. */
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public final class MobEffects {
    public static final Holder<MobEffect> SPEED = register("speed",
            new MobEffect(MobEffectCategory.BENEFICIAL, 0x33EBFF).addAttributeModifier(Attributes.MOVEMENT_SPEED,
                    Identifier.withDefaultNamespace("effect.speed"), 0.2, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
    public static final Holder<MobEffect> SLOWNESS = register("slowness",
            new MobEffect(MobEffectCategory.HARMFUL, 0x8BAFE0).addAttributeModifier(Attributes.MOVEMENT_SPEED,
                    Identifier.withDefaultNamespace("effect.slowness"), -0.15, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
    public static final Holder<MobEffect> STRENGTH = register("strength",
            new MobEffect(MobEffectCategory.BENEFICIAL, 0xFFC700).addAttributeModifier(Attributes.ATTACK_DAMAGE,
                    Identifier.withDefaultNamespace("effect.strength"), 3.0, AttributeModifier.Operation.ADD_VALUE));
    public static final Holder<MobEffect> WEAKNESS = register("weakness",
            new MobEffect(MobEffectCategory.HARMFUL, 0x484D48).addAttributeModifier(Attributes.ATTACK_DAMAGE,
                    Identifier.withDefaultNamespace("effect.weakness"), -4.0, AttributeModifier.Operation.ADD_VALUE));
    public static final Holder<MobEffect> REGENERATION = register("regeneration",
            new Regeneration(MobEffectCategory.BENEFICIAL, 0xCD5CAB));
    /**
     * Plain effect here, so poison never deals damage; Minecraft's poison hurts its holder at
     * intervals.
     */
    public static final Holder<MobEffect> POISON = register("poison",
            new MobEffect(MobEffectCategory.HARMFUL, 0x87A363));
    public static final Holder<MobEffect> SLOW_FALLING = register("slow_falling",
            new MobEffect(MobEffectCategory.BENEFICIAL, 0xF3CFB9));
    public static final Holder<MobEffect> FIRE_RESISTANCE = register("fire_resistance",
            new MobEffect(MobEffectCategory.BENEFICIAL, 0xFF9900));
    public static final Holder<MobEffect> RESISTANCE = register("resistance",
            new MobEffect(MobEffectCategory.BENEFICIAL, 0x9146F0));
    /**
     * Haste and mining fatigue carry no attribute modifiers here; Minecraft's change attack speed
     * and block break speed.
     */
    public static final Holder<MobEffect> HASTE = register("haste",
            new MobEffect(MobEffectCategory.BENEFICIAL, 0xD9C043));
    public static final Holder<MobEffect> MINING_FATIGUE = register("mining_fatigue",
            new MobEffect(MobEffectCategory.HARMFUL, 0x4A4217));
    public static final Holder<MobEffect> NIGHT_VISION = register("night_vision",
            new MobEffect(MobEffectCategory.BENEFICIAL, 0xC2FF66));

    private MobEffects() {
    }

    private static Holder<MobEffect> register(String name, MobEffect effect) {
        return Registry.registerForHolder(BuiltInRegistries.MOB_EFFECT, Identifier.withDefaultNamespace(name), effect);
    }

    /** Heals one point every 50 ticks, halved per amplifier level. */
    private static final class Regeneration extends MobEffect {
        Regeneration(MobEffectCategory category, int color) {
            super(category, color);
        }

        @Override
        public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
            int interval = 50 >> amplifier;
            return interval <= 0 || duration % interval == 0;
        }

        @Override
        public boolean applyEffectTick(ServerLevel level, LivingEntity entity, int amplifier) {
            if (entity.getHealth() < entity.getMaxHealth()) {
                entity.heal(1.0F);
            }
            return true;
        }
    }
}
