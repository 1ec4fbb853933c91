/*
 * Recomputes an item's gem-derived durability and attribute modifiers from its gem effects. Forged
 * pieces are handed to the weapon stats applier; other equipment is handled here. Each call
 * derives durability from a stored baseline and rebuilds the modifier list after dropping earlier
 * gem modifiers. Because of that, repeated calls, for example after each socket change, don't pile
 * up bonuses.
 */
package com.zaltenia.blacksmithcraft.gem;

import com.zaltenia.blacksmithcraft.Blacksmithcraft;
import com.zaltenia.blacksmithcraft.combat.WeaponStatsApplier;
import com.zaltenia.blacksmithcraft.core.ModComponents;
import com.zaltenia.blacksmithcraft.forge.ForgedPieceItem;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.equipment.Equippable;

/**
 * Applies socketed gems' effects to an item's durability and vanilla
 * attribute modifiers.
 */
public final class GemStats {

    /**
     * Any existing modifier whose id path starts with this prefix is dropped on each rebuild,
     * whatever its namespace.
     */
    private static final String PREFIX = "gem_";

    private GemStats() {
    }

    /** Recompute the gem-derived modifiers and durability on a socketed tool. */
    public static void refresh(ItemStack stack) {
        if (stack.getItem() instanceof ForgedPieceItem) {
            // Forged pieces have their stats applied by WeaponStatsApplier.
            WeaponStatsApplier.refresh(stack);
        } else {
            applyStatic(stack);
        }
    }

    /** Gem stats on data-driven ("static") equipment. */
    public static void applyStatic(ItemStack stack) {
        // Durability: apply the gem factor to the pre-gem base, so re-applying
        // never compounds.
        Integer max = stack.get(DataComponents.MAX_DAMAGE);
        // Items without a max damage skip this part but still get their modifiers rebuilt.
        if (max != null) {
            // The un-gemmed, un-repair-worn baseline.
            int base = stack.getOrDefault(ModComponents.BASE_MAX_DAMAGE, max);
            // On the first call there is no stored baseline, so the current max becomes the
            // baseline and is stored. Later calls reuse it.
            stack.set(ModComponents.BASE_MAX_DAMAGE, base);
            // Repair wear scales the result together with the gem bonus.
            float wear = stack.getOrDefault(ModComponents.REPAIR_WEAR, 1f);
            // With base 250, a durability fraction of 0.2 and wear 0.9, the result is round(250 ×
            // 1.2 × 0.9) = 270. The floor of 1 applies when the product rounds to 0 or less.
            int durability = Math.max(1, Math.round(base
                    * (1 + GemEffects.fraction(stack, "durability")) * wear));
            int damage = stack.getOrDefault(DataComponents.DAMAGE, 0);
            // Damage keeps its share of the bar: 100 damage out of 250 becomes round(100 × 270 /
            // 250) = 108. A max of zero or less resets damage to 0.
            int scaledDamage = max <= 0 ? 0 : Math.round(damage * (float) durability / max);
            stack.set(DataComponents.MAX_DAMAGE, durability);
            // The cap of durability - 1 keeps the rescaling from putting the item at or past
            // breaking.
            stack.set(DataComponents.DAMAGE, Math.min(scaledDamage, durability - 1));
        }

        ItemAttributeModifiers current = stack.getOrDefault(
                DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY);
        ItemAttributeModifiers.Builder builder = ItemAttributeModifiers.builder();
        // Non-gem modifiers are copied with their own slots, so the item's own attributes survive.
        for (ItemAttributeModifiers.Entry entry : current.modifiers()) {
            if (!entry.modifier().id().getPath().startsWith(PREFIX)) {
                builder.add(entry.attribute(), entry.modifier(), entry.slot());
            }
        }

        Equippable equippable = stack.get(DataComponents.EQUIPPABLE);
        // Equippable items get the modifiers in their equip slot; all other items get them for the
        // main hand.
        EquipmentSlotGroup slot = equippable != null
                ? EquipmentSlotGroup.bySlot(equippable.slot())
                : EquipmentSlotGroup.MAINHAND;

        // With ADD_MULTIPLIED_BASE, a fraction of 0.25 adds 25% of the base mining speed.
        // Underwater speed and luck below are flat additions.
        add(builder, Attributes.BLOCK_BREAK_SPEED, "gem_mining_speed",
                GemEffects.fraction(stack, "mining_speed"),
                AttributeModifier.Operation.ADD_MULTIPLIED_BASE, slot);
        add(builder, Attributes.SUBMERGED_MINING_SPEED, "gem_underwater",
                GemEffects.fraction(stack, "underwater"),
                AttributeModifier.Operation.ADD_VALUE, slot);
        add(builder, Attributes.LUCK, "gem_luck",
                GemEffects.value(stack, "luck"),
                AttributeModifier.Operation.ADD_VALUE, slot);

        stack.set(DataComponents.ATTRIBUTE_MODIFIERS, builder.build());
    }

    /** Skips zero amounts so gem-free items keep only their own modifiers. */
    private static void add(ItemAttributeModifiers.Builder builder, Holder<Attribute> attribute,
                            String name, float amount, AttributeModifier.Operation operation,
                            EquipmentSlotGroup slot) {
        if (amount == 0) {
            return;
        }
        // The id ends in the slot name, for example gem_luck_mainhand, so each slot group gets its
        // own id.
        Identifier id = Blacksmithcraft.id(name + "_" + slot.getSerializedName());
        builder.add(attribute, new AttributeModifier(id, amount, operation), slot);
    }
}
