/*
 * Names a knife after the metal in its METAL component and builds forged blades for a given metal.
 * The blade is a separate item carrying the same component, which KnifeAssemblyRecipe turns into
 * this knife.
 */
package com.zaltenia.blacksmithcraft.leather;

import com.zaltenia.blacksmithcraft.core.ModComponents;
import com.zaltenia.blacksmithcraft.core.ModItems;
import com.zaltenia.blacksmithcraft.forge.ForgingRules;
import com.zaltenia.blacksmithcraft.smelting.CrucibleItem;

import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;

/** A knife named after the metal of its blade. */
public class HuntingKnifeItem extends Item {

    public HuntingKnifeItem(Properties properties) {
        super(properties);
    }

    /** A blade of the given metal, or empty if the metal cannot be
     * forged. */
    public static Optional<ItemStack> blade(Identifier metal) {
        // A metal that ForgingRules rejects gives no blade at all.
        if (!ForgingRules.isForgeable(metal)) {
            return Optional.empty();
        }
        ItemStack blade = new ItemStack(ModItems.HUNTING_KNIFE_BLADE);
        blade.set(ModComponents.METAL, metal);
        return Optional.of(blade);
    }

    @Override
    public Component getName(ItemStack stack) {
        // Without a METAL component the item's plain name is used.
        Identifier metal = stack.get(ModComponents.METAL);
        if (metal == null) {
            return super.getName(stack);
        }
        // The translation key with a .named suffix takes the metal's display name as its argument.
        return Component.translatable(getDescriptionId() + ".named",
                CrucibleItem.metalName(metal));
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context,
                                TooltipDisplay display, Consumer<Component> builder, TooltipFlag flag) {
        // One gray line, the same for every metal.
        builder.accept(Component.translatable("tooltip.blacksmithcraft.hunting_knife")
                .withStyle(ChatFormatting.GRAY));
    }
}
