/** Stand-in for Minecraft's MobEffect: only what Blacksmithcraft calls. */
package net.minecraft.world.effect;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class MobEffect {
    private final MobEffectCategory category;
    private final int color;
    private final List<AttributeTemplate> attributeModifiers = new ArrayList<>();

    protected MobEffect(MobEffectCategory category, int color) {
        this.category = category;
        this.color = color;
    }

    public MobEffectCategory getCategory() {
        return category;
    }

    public int getColor() {
        return color;
    }

    public boolean isBeneficial() {
        return category == MobEffectCategory.BENEFICIAL;
    }

    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
        return false;
    }

    public boolean applyEffectTick(ServerLevel level, LivingEntity entity, int amplifier) {
        return true;
    }

    public void onEffectStarted(LivingEntity entity, int amplifier) {
    }

    public void onEffectAdded(LivingEntity entity, int amplifier) {
    }

    /**
     * Each call appends a template, so two calls for one attribute with different ids both apply
     * here; Minecraft keys these templates by attribute, so a later call for the same attribute
     * replaces the earlier one.
     */
    public MobEffect addAttributeModifier(Holder<Attribute> attribute, Identifier id, double amount,
                                          AttributeModifier.Operation operation) {
        attributeModifiers.add(new AttributeTemplate(attribute, id, amount, operation));
        return this;
    }

    public void addAttributeModifiers(LivingEntity entity, int amplifier) {
        for (AttributeTemplate t : attributeModifiers) {
            AttributeInstance instance = entity.getAttribute(t.attribute());
            if (instance != null) {
                instance.removeModifier(t.id());
                instance.addPermanentModifier(new AttributeModifier(t.id(), t.amount() * (amplifier + 1), t.operation()));
            }
        }
    }

    public void removeAttributeModifiers(LivingEntity entity) {
        for (AttributeTemplate t : attributeModifiers) {
            AttributeInstance instance = entity.getAttribute(t.attribute());
            if (instance != null) {
                instance.removeModifier(t.id());
            }
        }
    }

    record AttributeTemplate(Holder<Attribute> attribute, Identifier id, double amount, AttributeModifier.Operation operation) {
    }
}
