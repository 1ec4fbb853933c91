/*
 * Names an item after the metal in its METAL component, using the translation key with a .named
 * suffix. It falls back to the plain name when no metal is set, the same naming the hunting knife
 * uses.
 */
package com.zaltenia.blacksmithcraft.leather;

import com.zaltenia.blacksmithcraft.core.ModComponents;
import com.zaltenia.blacksmithcraft.smelting.CrucibleItem;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** A part named after the metal it is made of. */
public class MetalPartItem extends Item {

    public MetalPartItem(Properties properties) {
        super(properties);
    }

    @Override
    public Component getName(ItemStack stack) {
        Identifier metal = stack.get(ModComponents.METAL);
        if (metal == null) {
            return super.getName(stack);
        }
        return Component.translatable(getDescriptionId() + ".named",
                CrucibleItem.metalName(metal));
    }
}
