/*
 * Builds forged piece stacks by writing the given components onto a new forged piece item and then
 * recomputing its derived stats. It also limits a shaped quality to what a purity allows.
 */
package com.zaltenia.blacksmithcraft.forge;

import com.zaltenia.blacksmithcraft.combat.WeaponStatsApplier;
import com.zaltenia.blacksmithcraft.core.ModComponents;
import com.zaltenia.blacksmithcraft.core.ModItems;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

/**
 * Builds forged weapon pieces with their derived stats applied.
 */
public final class ForgedPieces {
    private ForgedPieces() {
    }

    public static ItemStack create(
            Identifier metal,
            Identifier weaponType,
            Shape shape,
            Quality quality,
            @Nullable Weld weld,
            @Nullable Float purity,
            @Nullable Heat heat) {
        // Metal, weapon type, shape and quality are always set; weld, purity and heat are set only
        // when given.
        ItemStack stack = new ItemStack(ModItems.FORGED_PIECE);
        stack.set(ModComponents.METAL, metal);
        stack.set(ModComponents.WEAPON_TYPE, weaponType);
        stack.set(ModComponents.SHAPE, shape);
        stack.set(ModComponents.QUALITY, quality);
        if (weld != null) {
            stack.set(ModComponents.WELD, weld);
        }
        if (purity != null) {
            stack.set(ModComponents.PURITY, purity);
        }
        if (heat != null) {
            stack.set(ModComponents.HEAT, heat);
        }
        // The refresh runs after every component is written, so the derived stats take the
        // optional weld, purity and heat into account.
        WeaponStatsApplier.refresh(stack);
        return stack;
    }

    /**
     * Caps the quality at the highest one the purity allows; without a purity
     * the quality is kept as it is.
     */
    public static Quality capForPurity(Quality shaped, @Nullable Float purity, ForgingSettings settings) {
        if (purity == null) {
            return shaped;
        }
        Quality cap = settings.maxQualityForPurity(purity);
        // Keeps whichever of the two qualities ranks lower in Quality's natural order; a quality
        // equal to the cap is kept.
        return shaped.compareTo(cap) > 0 ? cap : shaped;
    }
}
