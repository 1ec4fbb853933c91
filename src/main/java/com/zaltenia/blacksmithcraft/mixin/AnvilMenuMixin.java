/*
 * Runs after the anvil has built its result and empties the output slot when the second input
 * carries stored enchantments, as enchanted books do, or a non-empty enchantment list. Repairs and
 * renames with unenchanted items still work.
 */
package com.zaltenia.blacksmithcraft.mixin;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.ItemEnchantments;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * No enchantment combining at the anvil: the result slot is cleared whenever
 * the added item carries enchantments or stored enchantments.
 */
@Mixin(AnvilMenu.class)
public abstract class AnvilMenuMixin {
    /**
     * TAIL lets vanilla finish setting the result first, so the clearing below is not overwritten.
     */
    @Inject(method = "createResult", at = @At("TAIL"))
    private void blacksmithcraft$noEnchantCombining(CallbackInfo ci) {
        AnvilMenu menu = (AnvilMenu) (Object) this;
        ItemStack added = menu.getSlot(1).getItem();
        // Stored enchantments count by presence alone, while the ENCHANTMENTS component must also
        // be non-empty to block the result.
        boolean enchanted = added.has(DataComponents.STORED_ENCHANTMENTS)
            || (added.has(DataComponents.ENCHANTMENTS)
                && !added.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY).isEmpty());
        if (enchanted) {
            menu.getSlot(2).set(ItemStack.EMPTY);
        }
    }
}
