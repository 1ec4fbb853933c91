/*
 * Gives the crossbow a display name built from the metal stored in the stack's METAL component, so
 * one crossbow item can show a different name for each metal.
 */
package com.zaltenia.blacksmithcraft.combat;

import com.zaltenia.blacksmithcraft.core.ModComponents;
import com.zaltenia.blacksmithcraft.smelting.CrucibleItem;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Vanilla crossbow named after the metal it is made of. */
public class MetalCrossbowItem extends CrossbowItem {

    public MetalCrossbowItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public Component getName(ItemStack stack) {
        Identifier metal = stack.get(ModComponents.METAL);
        // A stack with no METAL component keeps the ordinary crossbow name; otherwise the
        // translation key gets the metal's name as its only argument.
        return metal == null ? super.getName(stack)
                : Component.translatable("item.blacksmithcraft.metal_crossbow.named",
                        CrucibleItem.metalName(metal));
    }
}
