package com.zaltenia.blacksmithcraft.combat;

import com.zaltenia.blacksmithcraft.Blacksmithcraft;
import com.zaltenia.blacksmithcraft.core.ModComponents;
import com.zaltenia.blacksmithcraft.core.ModItems;
import com.zaltenia.blacksmithcraft.forge.ForgingRules;

import java.util.Optional;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

/**
 * Casting ranged ammunition from an ingot: arrowheads from any forgeable metal, bullets from lead only.
 * The yields per ingot come from the equipment settings; a missing or non-positive yield casts nothing.
 */
public final class CastRanged {

    /**
     * Only this exact id counts as lead. A "lead" under another namespace casts no bullets.
     */
    private static final Identifier LEAD = Blacksmithcraft.id("lead");

    private CastRanged() {}

    /** The arrowheads an ingot yields, or empty when the metal may not be forged or the yield is not positive. */
    public static Optional<ItemStack> arrowheads(Identifier metal, String arrowhead) {
        // Forgeability is checked before the yield, so an unforgeable metal casts nothing even
        // when a yield is set.
        if (!ForgingRules.isForgeable(metal)) return Optional.empty();
        // Without loaded settings the yield counts as 0, so nothing is cast.
        int count = EquipmentData.settings().map(s -> s.ranged().arrowheadsPerIngot()).orElse(0);
        if (count <= 0) return Optional.empty();
        ItemStack stack = new ItemStack(ModItems.ARROWHEAD, count);
        stack.set(ModComponents.METAL, metal);
        stack.set(ModComponents.ARROWHEAD, arrowhead);
        return Optional.of(stack);
    }

    public static Optional<ItemStack> bullets(Identifier metal) {
        int count = EquipmentData.settings().map(s -> s.ranged().bulletsPerIngot()).orElse(0);
        // Bullets need both lead and a positive yield. Unlike arrowheads, they carry no metal or
        // shape component.
        return metal.equals(LEAD) && count > 0
                ? Optional.of(new ItemStack(ModItems.LEAD_BULLET, count))
                : Optional.empty();
    }
}
