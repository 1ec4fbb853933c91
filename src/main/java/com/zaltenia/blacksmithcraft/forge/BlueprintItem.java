/*
 * An item whose name and tooltip depend on whether its stack carries a Blueprint component. A
 * blank stack keeps the default name and shows a single blank-blueprint line. A written one is
 * named after its weapon type through weaponTypeName. Its tooltip gives the shape's size twice,
 * the shape's ingot count, and its cell count.
 */
package com.zaltenia.blacksmithcraft.forge;

import com.zaltenia.blacksmithcraft.core.ModComponents;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;

/**
 * A blueprint item: blank, or holding a {@link Blueprint} component.
 */
public class BlueprintItem extends Item {

    public BlueprintItem(Properties properties) {
        super(properties);
    }

    /** The type's own translation key, {@code weapon_type.<namespace>.<path>}. */
    public static Component weaponTypeName(Identifier type) {
        // Example: the type blacksmithcraft:longsword gives the key
        // weapon_type.blacksmithcraft.longsword.
        return Component.translatable("weapon_type." + type.getNamespace() + "." + type.getPath());
    }

    @Override
    public Component getName(ItemStack stack) {
        Blueprint blueprint = stack.get(ModComponents.BLUEPRINT);
        // A blank stack falls back to the item's registered name.
        if (blueprint == null) return super.getName(stack);
        return Component.translatable("item.blacksmithcraft.blueprint.named",
                weaponTypeName(blueprint.weaponType()));
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
                                 Consumer<Component> builder, TooltipFlag flag) {
        Blueprint blueprint = stack.get(ModComponents.BLUEPRINT);
        if (blueprint == null) {
            builder.accept(Component.translatable("tooltip.blacksmithcraft.blueprint_blank")
                    .withStyle(ChatFormatting.GRAY));
            return;
        }
        Shape shape = blueprint.shape();
        // The shape's size fills the first two arguments and its ingot count the third.
        builder.accept(Component.translatable("tooltip.blacksmithcraft.blueprint_size",
                shape.size(), shape.size(), shape.ingots()).withStyle(ChatFormatting.GRAY));
        builder.accept(Component.translatable("tooltip.blacksmithcraft.blueprint_cells",
                shape.count()).withStyle(ChatFormatting.GRAY));
    }
}
