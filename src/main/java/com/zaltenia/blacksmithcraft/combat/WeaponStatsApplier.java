/*
 * Resolves a forged stack's combat stats and writes them onto the stack. `stats` reads four item
 * components (metal, weapon type, shape, quality) and combines them with the loaded forging and
 * combat settings. For the metal input, `metalCombat` prefers a weld composite over the single
 * metal. `refresh` is the only method here that changes the stack: it sets attribute modifiers,
 * durability, the weapon and tool components, and then hands over to `GemStats`. `combat` and
 * `hitsPerEdgePoint` are lookups on the same stack data for other callers.
 */
package com.zaltenia.blacksmithcraft.combat;

import com.zaltenia.blacksmithcraft.Blacksmithcraft;
import com.zaltenia.blacksmithcraft.core.ModComponents;
import com.zaltenia.blacksmithcraft.forge.ForgingData;
import com.zaltenia.blacksmithcraft.forge.ForgingSettings;
import com.zaltenia.blacksmithcraft.forge.Quality;
import com.zaltenia.blacksmithcraft.forge.Shape;
import com.zaltenia.blacksmithcraft.forge.WeaponType;
import com.zaltenia.blacksmithcraft.forge.Weld;
import com.zaltenia.blacksmithcraft.forge.WeldRules;
import com.zaltenia.blacksmithcraft.forge.WeldingSettings;
import com.zaltenia.blacksmithcraft.gem.GemStats;
import com.zaltenia.blacksmithcraft.metal.MetalCombatStats;
import com.zaltenia.blacksmithcraft.metal.MetalDefinition;
import com.zaltenia.blacksmithcraft.metal.Metals;

import java.util.Optional;

import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.component.Weapon;

/**
 * Derives a forged weapon's combat stats and applies them to the stack
 * (attributes, durability, weapon and tool components).
 */
public final class WeaponStatsApplier {
    private static final Identifier DAMAGE_ID = Item.BASE_ATTACK_DAMAGE_ID;
    private static final Identifier SPEED_ID = Item.BASE_ATTACK_SPEED_ID;
    private static final Identifier REACH_ID = Blacksmithcraft.id("weapon_reach");
    /**
     * Vanilla gives players base attack damage 1.0 and attack speed 4.0. The modifiers in
     * `refresh` are offsets from these bases, so the final attribute equals the computed stat.
     */
    private static final double PLAYER_BASE_DAMAGE = 1.0D;
    private static final double PLAYER_BASE_SPEED = 4.0D;

    private WeaponStatsApplier() {
    }

    /**
     * Resolves the stack's full combat stats, or empty when any input is missing
     * (no metal combat def, unknown weapon type, no combat block, or data not loaded).
     */
    public static Optional<WeaponStats> stats(ItemStack stack) {
        Identifier metal = stack.get(ModComponents.METAL);
        Identifier weaponType = stack.get(ModComponents.WEAPON_TYPE);
        Shape shape = stack.get(ModComponents.SHAPE);
        Quality quality = stack.get(ModComponents.QUALITY);
        // Returns before any data lookup when the stack lacks one of these four components.
        if (metal == null || weaponType == null || shape == null || quality == null) {
            return Optional.empty();
        }
        MetalCombatStats metalCombat = metalCombat(stack, metal).orElse(null);
        WeaponType type = ForgingData.weaponType(weaponType).orElse(null);
        ForgingSettings forging = ForgingData.settings().orElse(null);
        CombatSettings combat = CombatData.settings().orElse(null);
        // A weapon type with no combat block yields no stats, even when every other input is
        // present.
        if (metalCombat == null || type == null || type.combat().isEmpty()
                || forging == null || combat == null) {
            return Optional.empty();
        }
        // With no tier defined for this quality, the multiplier is 1.0, so the stats are not
        // scaled.
        float qualityMultiplier = forging.tier(quality).map(ForgingSettings.QualityTier::multiplier).orElse(1.0F);
        // An untempered, unsharpened piece still gets stats, with AIR temper and a DULL edge.
        Temper temper = stack.getOrDefault(ModComponents.TEMPER, Temper.AIR);
        Edge edge = stack.getOrDefault(ModComponents.EDGE, Edge.DULL);
        return Optional.of(WeaponStats.compute(metalCombat, type.combat().get(), shape, type.template(),
                qualityMultiplier, temper, edge, forging.cellsPerIngot(), combat));
    }

    /**
     * The metal inputs for the stats. A weld composite takes precedence over the
     * single `metal` tag when welding settings are loaded; otherwise the metal's
     * own combat block.
     */
    public static Optional<MetalCombatStats> metalCombat(ItemStack stack, Identifier metal) {
        Weld weld = stack.get(ModComponents.WELD);
        Optional<WeldingSettings> welding = ForgingData.settings().flatMap(ForgingSettings::welding);
        // A weld only counts while welding settings are loaded. If they are absent, a welded stack
        // falls back to its single `metal` tag below.
        if (weld != null && welding.isPresent()) {
            return WeldRules.combat(weld, welding.get(), Metals::get);
        }
        return Metals.get(metal).flatMap(MetalDefinition::combat);
    }

    /** The weapon type's combat block, if any. */
    public static Optional<WeaponCombat> combat(ItemStack stack) {
        Identifier weaponType = stack.get(ModComponents.WEAPON_TYPE);
        return weaponType == null ? Optional.empty() : ForgingData.weaponType(weaponType).flatMap(WeaponType::combat);
    }

    /** Hits one sharpening point costs at the metal's edge retention. */
    public static int hitsPerEdgePoint(ItemStack stack) {
        Identifier metal = stack.get(ModComponents.METAL);
        // Retention falls back to 1 when the stack has no metal tag or the metal has no combat
        // stats.
        int retention = metal == null ? 1 : metalCombat(stack, metal)
                .map(MetalCombatStats::edgeRetention).orElse(1);
        // With no combat settings the result is `Integer.MAX_VALUE`, so no realistic hit count
        // ever uses up a point.
        return CombatData.settings().map(c -> c.hitsPerPoint(retention)).orElse(Integer.MAX_VALUE);
    }

    /**
     * Applies the derived stats to the stack; does nothing when the stats
     * cannot be resolved.
     */
    public static void refresh(ItemStack stack) {
        WeaponStats stats = stats(stack).orElse(null);
        if (stats == null) {
            return;
        }
        // All three modifiers apply in the main hand as flat additions. Damage and speed subtract
        // the player base: a speed stat of 1.6 gives a modifier of -2.4, and 4.0 - 2.4 = 1.6.
        // Reach is added unchanged on top of the player's interaction range.
        ItemAttributeModifiers modifiers =
                ItemAttributeModifiers.builder()
                        .add(Attributes.ATTACK_DAMAGE,
                                new AttributeModifier(DAMAGE_ID,
                                        stats.damage() - PLAYER_BASE_DAMAGE,
                                        AttributeModifier.Operation.ADD_VALUE),
                                EquipmentSlotGroup.MAINHAND)
                        .add(Attributes.ATTACK_SPEED,
                                new AttributeModifier(SPEED_ID,
                                        stats.speed() - PLAYER_BASE_SPEED,
                                        AttributeModifier.Operation.ADD_VALUE),
                                EquipmentSlotGroup.MAINHAND)
                        .add(Attributes.ENTITY_INTERACTION_RANGE,
                                new AttributeModifier(REACH_ID,
                                        stats.reach(),
                                        AttributeModifier.Operation.ADD_VALUE),
                                EquipmentSlotGroup.MAINHAND)
                        .build();
        // Setting the component replaces any earlier modifier list. Gem bonuses are applied
        // afterwards, at the end of this method.
        stack.set(DataComponents.ATTRIBUTE_MODIFIERS, modifiers);
        // Hides the attribute lines from the tooltip.
        stack.set(DataComponents.TOOLTIP_DISPLAY, TooltipDisplay.DEFAULT
                .withHidden(DataComponents.ATTRIBUTE_MODIFIERS, true));
        // The old max and damage must be read before the new durability overwrites them.
        int oldMax = stack.getOrDefault(DataComponents.MAX_DAMAGE, 0);
        int oldDamage = stack.getOrDefault(DataComponents.DAMAGE, 0);
        stack.set(DataComponents.MAX_DAMAGE, stats.durability());
        stack.set(ModComponents.BASE_MAX_DAMAGE, stats.durability());
        // Preserve the damaged fraction across the durability change.
        int carried = oldMax <= 0 ? 0 : Math.round((float) oldDamage * stats.durability() / oldMax);
        // The clamp keeps at least one point of durability after a large carry-over.
        stack.set(DataComponents.DAMAGE, Math.min(carried, stats.durability() - 1));
        // Vanilla rejects damageable stacks that can stack above one.
        stack.set(DataComponents.MAX_STACK_SIZE, 1);
        // Only blunt weapons disable shields on hit.
        WeaponCombat combat = combat(stack).orElse(null);
        // Disable seconds are 0 for non-blunt weapons, and also when the equipment settings are
        // not loaded.
        float disable = combat != null && combat.damageKind() == DamageKind.BLUNT
                ? EquipmentData.settings().map(s -> s.blunt().shieldDisableSeconds()).orElse(0.0F)
                : 0.0F;
        // Each attack costs one point of item damage, and a hit disables the target's blocking for
        // `disable` seconds.
        stack.set(DataComponents.WEAPON, new Weapon(1, disable));
        // A regular tool takes priority and the combat-axe tool is the fallback. When neither
        // applies, the existing `TOOL` component is left untouched.
        Tool tool = ToolRules.tool(stack, stats).orElse(null);
        if (tool != null) {
            stack.set(DataComponents.TOOL, tool);
        } else {
            ToolRules.combatAxe(stack, stats).ifPresent(axe -> stack.set(DataComponents.TOOL, axe));
        }
        // Gem bonuses are applied last.
        GemStats.applyStatic(stack);
    }
}
