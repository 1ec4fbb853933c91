/*
 * Thrown javelin item that keeps all of the vanilla trident's behavior and only changes its
 * displayed name to include its metal.
 */
package com.zaltenia.blacksmithcraft.combat;

import com.zaltenia.blacksmithcraft.core.ModComponents;
import com.zaltenia.blacksmithcraft.smelting.CrucibleItem;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TridentItem;

/** A forged, thrown trident, named after its metal. */
public class JavelinItem extends TridentItem {

    public JavelinItem(Properties properties) {
        super(properties);
    }

    @Override
    public Component getName(ItemStack stack) {
        Identifier metal = stack.get(ModComponents.METAL);
        // A stack without a metal shows the registered item name.
        return metal == null ? super.getName(stack)
                : Component.translatable("item.blacksmithcraft.javelin.named",
                CrucibleItem.metalName(metal));
    }

}
