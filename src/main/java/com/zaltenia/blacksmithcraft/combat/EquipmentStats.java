/*
 * Builds forged armor pieces and shields as ItemStacks from a kind identifier, a metal identifier
 * and a forging quality. Each builder combines the loaded equipment settings, the metal's combat
 * stats and the quality multiplier, and returns empty when any of the settings, the kind or the
 * metal's combat stats is unavailable. A built stack records its inputs in mod components and gets
 * durability, vanilla behaviour components and the metal's colour as a dye tint. Armor also scales
 * its armor and toughness by how strong the metal is compared with the reference metal.
 */
package com.zaltenia.blacksmithcraft.combat;

import com.zaltenia.blacksmithcraft.Blacksmithcraft;
import com.zaltenia.blacksmithcraft.core.ModComponents;
import com.zaltenia.blacksmithcraft.forge.ForgingData;
import com.zaltenia.blacksmithcraft.forge.ForgingSettings;
import com.zaltenia.blacksmithcraft.forge.Quality;
import com.zaltenia.blacksmithcraft.metal.MetalCombatStats;
import com.zaltenia.blacksmithcraft.metal.MetalDefinition;
import com.zaltenia.blacksmithcraft.metal.Metals;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.BlocksAttacks;
import net.minecraft.world.item.component.DyedItemColor;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.equipment.EquipmentAssets;
import net.minecraft.world.item.equipment.Equippable;

/**
 * Stat formulas for forged equipment. All values come from the
 * data-driven metals, the forging quality multiplier and the
 * equipment settings.
 */
public final class EquipmentStats {

    /**
     * Static helpers only; never instantiated.
     */
    private EquipmentStats() {}

    /**
     * Empty both for an unknown metal id and for a metal with no combat stats, so callers cannot
     * tell these two cases apart.
     */
    private static Optional<MetalCombatStats> metal(Identifier metal) {
        return Metals.get(metal).flatMap(MetalDefinition::combat);
    }

    /**
     * Falls back to 1.0, meaning unscaled stats, when the forging settings are not loaded or have
     * no tier for this quality.
     */
    private static float quality(Quality quality) {
        return ForgingData.settings().flatMap(settings -> settings.tier(quality))
                .map(ForgingSettings.QualityTier::multiplier).orElse(1.0F);
    }

    /** Key of the slot in an armor kind's slot map. */
    public static String slotName(EquipmentSlot slot) {
        // The result must match the keys of ArmorKind.slots, and it also forms the attribute
        // modifier ids in armor.
        return switch (slot) {
            case HEAD -> "head";
            case CHEST -> "chest";
            case LEGS -> "legs";
            default -> "feet"; // every other slot maps to feet
        };
    }

    /** Builds an armor piece: scaled attributes, durability and equippable asset. */
    public static Optional<ItemStack> armor(Item item, EquipmentSlot slot, Identifier kind,
                                            Identifier metal, Quality quality) {
        // An absent config is carried as null so that one guard below covers every missing lookup.
        EquipmentSettings config = EquipmentData.settings().orElse(null);
        EquipmentSettings.ArmorKind kindStats = config == null ? null : config.armor().get(kind);
        MetalCombatStats metalStats = metal(metal).orElse(null);
        EquipmentSettings.ArmorKind.Slot slotStats = kindStats == null ? null
                : kindStats.slots().get(slotName(slot));
        // Returns empty when the settings are not loaded, the kind is unknown, the metal has no
        // combat stats, or the kind has no entry for this slot, such as a kind that defines only
        // "chest".
        if (kindStats == null || metalStats == null || slotStats == null) {
            return Optional.empty();
        }

        // Metal strength relative to the reference metal, scaled by forging quality.
        float factor = metalStats.damage() / config.ranged().referenceMetalDamage() * quality(quality);

        // The kind, metal and quality are recorded on the stack alongside the computed vanilla
        // components.
        ItemStack stack = new ItemStack(item);
        stack.set(ModComponents.ARMOR_KIND, kind);
        stack.set(ModComponents.METAL, metal);
        stack.set(ModComponents.QUALITY, quality);

        // Worked example: metal damage 6, reference damage 4 and quality multiplier 1.2 give a
        // factor of 1.8, so slot armor 5 becomes 9 and toughness 2 becomes 3.6. The speed penalty
        // is not scaled, so 0.1 multiplies movement speed by 0.9.
        EquipmentSlotGroup group = EquipmentSlotGroup.bySlot(slot);
        // The ids are derived from the slot name, for example armor_chest, armor_chest_toughness
        // and armor_chest_weight, so each slot's modifiers have distinct ids.
        String path = "armor_" + slotName(slot);
        stack.set(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.builder()
                .add(Attributes.ARMOR, new AttributeModifier(Blacksmithcraft.id(path),
                        slotStats.armor() * factor, AttributeModifier.Operation.ADD_VALUE), group)
                .add(Attributes.ARMOR_TOUGHNESS, new AttributeModifier(Blacksmithcraft.id(path + "_toughness"),
                        kindStats.toughness() * factor, AttributeModifier.Operation.ADD_VALUE), group)
                .add(Attributes.MOVEMENT_SPEED, new AttributeModifier(Blacksmithcraft.id(path + "_weight"),
                        -kindStats.speedPenalty(), AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL), group)
                .build());

        // The three factors are multiplied and rounded, and the result is floored at 1 so
        // MAX_DAMAGE is never 0. For example, 250 × 1.5 × 0.8 gives 300.
        int durability = Math.max(1, Math.round(metalStats.durability() * kindStats.durability() * quality(quality)));
        stack.set(DataComponents.MAX_DAMAGE, durability);
        // A new piece starts undamaged.
        stack.set(DataComponents.DAMAGE, 0);
        // Vanilla rejects stacks that are both damageable and stackable, so the stack size must be
        // 1 once MAX_DAMAGE is set.
        stack.set(DataComponents.MAX_STACK_SIZE, 1);
        // The worn model comes from the kind's asset id under the equipment asset root, and the
        // metal only changes the tint.
        stack.set(DataComponents.EQUIPPABLE,
                Equippable.builder(slot)
                        .setAsset(ResourceKey.create(EquipmentAssets.ROOT_ID, kindStats.asset()))
                        .setEquipSound(net.minecraft.sounds.SoundEvents.ARMOR_EQUIP_IRON)
                        .build());
        // Metals.get already succeeded for this id in the stats lookup above, which is what lets
        // the definition's colour be used as the dye tint here.
        Metals.get(metal).ifPresent(definition ->
                stack.set(DataComponents.DYED_COLOR, new DyedItemColor(definition.color())));
        return Optional.of(stack);
    }

    /** Builds a shield: scaled durability and blocking behaviour. */
    public static Optional<ItemStack> shield(Item item, Identifier kind, Identifier metal, Quality quality) {
        EquipmentSettings config = EquipmentData.settings().orElse(null);
        EquipmentSettings.ShieldKind kindStats = config == null ? null : config.shields().get(kind);
        MetalCombatStats metalStats = metal(metal).orElse(null);
        // Shields have no slot map, so only the settings, the kind and the metal's combat stats
        // are checked.
        if (kindStats == null || metalStats == null) {
            return Optional.empty();
        }

        ItemStack stack = new ItemStack(item);
        stack.set(ModComponents.SHIELD_KIND, kind);
        stack.set(ModComponents.METAL, metal);
        stack.set(ModComponents.QUALITY, quality);
        stack.set(DataComponents.MAX_STACK_SIZE, 1);
        // Same durability formula as armor, floored at 1.
        stack.set(DataComponents.MAX_DAMAGE,
                Math.max(1, Math.round(metalStats.durability() * kindStats.durability() * quality(quality))));
        stack.set(DataComponents.DAMAGE, 0);
        // Blocking starts after 0.25 seconds with a disable cooldown scale of 1. The single
        // reduction covers a 90° horizontal angle against any damage type, with base 0 and factor
        // meleeReduction, so a meleeReduction of 0.6 blocks 6 of a 10-damage hit. No damage type
        // tag bypasses the block, and SHIELD_BREAK is the sound played when the shield is
        // disabled.
        stack.set(DataComponents.BLOCKS_ATTACKS, new BlocksAttacks(
                0.25F, 1.0F,
                List.of(new BlocksAttacks.DamageReduction(90.0F, Optional.empty(), 0.0F, kindStats.meleeReduction())),
                BlocksAttacks.ItemDamageFunction.DEFAULT,
                Optional.empty(),
                Optional.of(net.minecraft.sounds.SoundEvents.SHIELD_BLOCK),
                Optional.of(net.minecraft.sounds.SoundEvents.SHIELD_BREAK)));
        Metals.get(metal).ifPresent(definition ->
                stack.set(DataComponents.DYED_COLOR, new DyedItemColor(definition.color())));
        return Optional.of(stack);
    }
}
