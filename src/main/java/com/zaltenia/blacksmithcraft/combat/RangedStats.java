package com.zaltenia.blacksmithcraft.combat;

import com.zaltenia.blacksmithcraft.core.ModComponents;
import com.zaltenia.blacksmithcraft.metal.Metals;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

public final class RangedStats {

    private RangedStats() {
    }

    /** Metal damage relative to the reference metal in the settings; 1 when unknown. */
    private static float metalFactor(Identifier metal, EquipmentSettings s) {
        // This is the ratio of the metal's damage to the reference damage, so 6 against a
        // reference of 4 gives 1.5. No metal, an unknown metal or a metal without combat data
        // gives 1.
        return metal == null ? 1f : Metals.get(metal)
                .flatMap(it -> it.combat())
                .map(combat -> combat.damage() / s.ranged().referenceMetalDamage())
                .orElse(1f);
    }

    public static EquipmentSettings.Ranged.Temper temper(ItemStack arrow, EquipmentSettings s) {
        // An arrow without a temper counts as air. A temper missing from the settings gives a
        // damage factor of 1, with the other values zero.
        Temper temper = arrow.getOrDefault(ModComponents.TEMPER, Temper.AIR);
        return s.ranged().tempers().getOrDefault(temper.getSerializedName(),
                new EquipmentSettings.Ranged.Temper(1f, 0f, 0));
    }

    /** Base arrow damage scaled by the arrow's metal, head and temper and by the weapon's power. */
    public static double arrowDamage(ItemStack arrow, ItemStack bow, EquipmentSettings s) {
        EquipmentSettings.Ranged r = s.ranged();
        float damage = r.arrowDamage() * metalFactor(arrow.get(ModComponents.METAL), s);
        // An arrow with no head counts as broad, and a head not in the settings leaves damage
        // unchanged.
        damage *= r.heads().getOrDefault(arrow.getOrDefault(ModComponents.ARROWHEAD, "broad"), 1f);
        damage *= temper(arrow, s).damage();
        return damage * weaponPower(bow, s);
    }

    /** Weapon power: configured per item id; metal bows and crossbows also scale with their own metal. */
    public static float weaponPower(ItemStack weapon, EquipmentSettings s) {
        Float stock = s.ranged().bowPower().get(BuiltInRegistries.ITEM.getKey(weapon.getItem()));
        // This is checked before the configured power returns, so metal bows always blend in their
        // metal. A factor of 1.5 with metalBowScale 0.5 gives 1.25 times the configured power, or
        // 1.25 if none is set.
        if (weapon.getItem() instanceof MetalBowItem) {
            float base = stock == null ? 1f : stock;
            return base * (1f + (metalFactor(weapon.get(ModComponents.METAL), s) - 1f)
                    * s.ranged().metalBowScale());
        }
        // A configured power wins for every other item, including metal crossbows, which then
        // ignore their metal.
        if (stock != null) {
            return stock;
        }
        // An unconfigured metal crossbow uses crossbowPower as the blend weight of its metal
        // factor.
        if (weapon.getItem() instanceof MetalCrossbowItem) {
            return 1f + (metalFactor(weapon.get(ModComponents.METAL), s) - 1f)
                    * s.ranged().crossbowPower();
        }
        return 1f;
    }
}
