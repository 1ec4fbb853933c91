/*
 * Shows a scraped hide's quality in its tooltip. The quality is the HIDE_QUALITY component that
 * the scraping menu sets from tears and that the tanning tub later reads for each hide.
 */
package com.zaltenia.blacksmithcraft.leather;

import com.zaltenia.blacksmithcraft.core.ModComponents;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;

/** Pelle scarnata: mostra la qualità nel tooltip (la qualità passa alla concia dentro
 *  {@link com.zaltenia.blacksmithcraft.core.ModComponents#HIDE_QUALITY}). */
public class ScrapedHideItem extends Item {

    public ScrapedHideItem(Properties properties) {
        super(properties);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display, Consumer<Component> builder, TooltipFlag flag) {
        // A stack without the component counts as full quality, 1.0, and shows 100. A stored 0.734
        // is scaled to 73.4 and rounds to 73.
        float quality = stack.getOrDefault(ModComponents.HIDE_QUALITY, 1.0F);
        builder.accept(Component.translatable("tooltip.blacksmithcraft.hide_quality", Math.round(quality * 100))
                .withStyle(ChatFormatting.GRAY));
    }
}
