/*
 * Gives the bow a display name built from the metal stored in the stack's METAL component, so one
 * bow item can show a different name for each metal.
 */
package com.zaltenia.blacksmithcraft.combat;

import com.zaltenia.blacksmithcraft.core.ModComponents;
import com.zaltenia.blacksmithcraft.smelting.CrucibleItem;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Vanilla bow named after the metal it is made of. */
public class MetalBowItem extends BowItem {

    public MetalBowItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public Component getName(ItemStack stack) {
        Identifier metal = stack.get(ModComponents.METAL);
        // A stack with no METAL component keeps the ordinary bow name; otherwise the translation
        // key gets the metal's name as its only argument.
        return metal == null ? super.getName(stack)
                : Component.translatable("item.blacksmithcraft.metal_bow.named",
                        CrucibleItem.metalName(metal));
    }
}
