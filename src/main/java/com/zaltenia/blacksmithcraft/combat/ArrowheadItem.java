package com.zaltenia.blacksmithcraft.combat;

import com.zaltenia.blacksmithcraft.core.ModComponents;
import com.zaltenia.blacksmithcraft.smelting.CrucibleItem;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;

/**
 * The arrowhead. It knows its material ({@code metal}) and its shape ({@code arrowhead}), so it has
 * its own name; its temper settles while it is carried and appears in the tooltip.
 */
public class ArrowheadItem extends Item {

    public ArrowheadItem(Properties properties) {
        super(properties);
    }

    /**
     * The shape and the material that wrought it, by name. Without the components, the plain name.
     */
    @Override
    public Component getName(ItemStack stack) {
        Identifier metal = stack.get(ModComponents.METAL);
        String arrowhead = stack.get(ModComponents.ARROWHEAD);
        // Both components are needed for the composed name. If either is missing, the item falls
        // back to its registered name.
        if (metal == null || arrowhead == null) return super.getName(stack);
        // The shape string becomes part of a translation key. For example, shape "broad" looks up
        // "arrowhead.blacksmithcraft.broad".
        return Component.translatable("item.blacksmithcraft.arrowhead.named",
                Component.translatable("arrowhead.blacksmithcraft." + arrowhead),
                CrucibleItem.metalName(metal));
    }

    @Override
    public void inventoryTick(ItemStack stack, ServerLevel level, Entity entity, EquipmentSlot slot) {
        super.inventoryTick(stack, level, entity, slot);
        // Settle the temper once a second rather than every tick.
        if (level.getGameTime() % 20 == 0) Tempering.settleTemper(stack, level);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
            Consumer<Component> tooltip, TooltipFlag flag) {
        // The temper line always comes before the heat hint. The hint shows whenever a HEAT
        // component is present, whatever its value.
        describeTemper(stack, tooltip);
        if (stack.has(ModComponents.HEAT))
            tooltip.accept(Component.translatable("tooltip.blacksmithcraft.quench_basket_hint").withStyle(ChatFormatting.GOLD));
    }

    /** Adds the temper line, unless the stack has no temper or is tempered in air. */
    static void describeTemper(ItemStack stack, Consumer<Component> tooltip) {
        Temper temper = stack.get(ModComponents.TEMPER);
        // AIR is treated the same as having no temper, so it adds no line.
        if (temper == null || temper == Temper.AIR) return;
        tooltip.accept(Component.translatable("tooltip.blacksmithcraft.temper",
                        Component.translatable("temper.blacksmithcraft." + temper.getSerializedName()))
                .withStyle(ChatFormatting.GRAY));
    }
}
