package com.zaltenia.blacksmithcraft.leather;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;

/**
 * The smith's protective gear: gloves (held in the inventory, they guard against hot metal
 * through the heat_gloves tag), apron and mask (worn, they guard against arsenic fumes). The
 * protection itself is checked where the harm happens; the item names it in its tooltip.
 */
public class SmithGearItem extends Item {
    public SmithGearItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, TooltipDisplay display,
            Consumer<Component> tooltip, TooltipFlag flag) {
        tooltip.accept(Component.translatable(getDescriptionId() + ".tooltip").withStyle(ChatFormatting.GRAY));
    }
}
