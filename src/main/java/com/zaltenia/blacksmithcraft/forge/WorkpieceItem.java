package com.zaltenia.blacksmithcraft.forge;

import com.zaltenia.blacksmithcraft.core.ModComponents;
import com.zaltenia.blacksmithcraft.core.ModItems;
import com.zaltenia.blacksmithcraft.smelting.CrucibleItem;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Unit;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;

/**
 * Hot metal on the anvil: a workpiece on its way to a shape, carrying its metal and its heat.
 * <p>
 * The heat rides as a {@link Heat} component on the stack, and its temperature is computed from
 * <b>game time</b>, so a stack keeps cooling without anything ticking it.
 */
public class WorkpieceItem extends Item {
    public WorkpieceItem(Properties properties) {
        super(properties);
    }

    public static ItemStack create(Identifier metalId, Workpiece workpiece) {
        ItemStack stack = new ItemStack(ModItems.WORKPIECE);
        stack.set(ModComponents.METAL, metalId);
        // The fresh-bar mark is set only here and only at zero strikes.
        stack.set(ModComponents.WORKPIECE, workpiece);
        // A piece not yet struck is marked as a fresh bar.
        if (workpiece.strikes() == 0)
            stack.set(ModComponents.FRESH_BAR, Unit.INSTANCE);
        return stack;
    }

    /**
     * The temperature the stack sits at at {@code gameTime}: ambient when it has no heat, and the
     * stored heat's temperature when no forging settings are loaded.
     */
    public static float temperature(ItemStack stack, long gameTime) {
        Heat heat = stack.get(ModComponents.HEAT);
        Identifier metal = stack.get(ModComponents.METAL);
        // With no forging settings loaded, the stored temperature is returned as is, with no
        // cooling. A stack without heat then reads 0.
        return ForgingData.settings().map(settings -> {
            if (heat == null) return settings.ambientTemperature();
            // Slow cooling scales the cooling rate down.
            float insulation = stack.getOrDefault(ModComponents.SLOW_COOLING, 0f);
            // Without a metal, fall back to the shared cooling rate.
            if (metal == null)
                return heat.at(gameTime, settings.coolingRate() * (1f - insulation),
                        settings.ambientTemperature());
            // Example: an insulation of 0.25 scales the cooling constant by 0.75, and an
            // insulation of 1 stops cooling altogether.
            return heat.atCurve(gameTime,
                    ForgingRules.coolingConstant(metal, settings) * (1f - insulation),
                    settings.ambientTemperature());
        }).orElse(heat == null ? 0f : heat.temperature());
    }

    public static boolean isHot(ItemStack stack, Level level) {
        // Strictly above the burn temperature. Always false when no settings are loaded.
        return ForgingData.settings()
                .map(settings -> temperature(stack, level.getGameTime()) > settings.burnTemperature())
                .orElse(false);
    }

    @Override
    public Component getName(ItemStack stack) {
        Identifier metal = stack.get(ModComponents.METAL);
        // The billet check comes first, so an unstruck welded piece reads as a billet even when it
        // also carries the fresh-bar mark.
        if (metal == null) return super.getName(stack);
        // An unstruck welded piece is a billet, an unstruck bar is fresh, anything else is named by its metal.
        String key = stack.has(ModComponents.WELD) && stack.get(ModComponents.WORKPIECE) != null
                && stack.get(ModComponents.WORKPIECE).strikes() == 0
                ? "item.blacksmithcraft.workpiece.billet"
                : stack.has(ModComponents.FRESH_BAR)
                        ? "item.blacksmithcraft.workpiece.fresh" : "item.blacksmithcraft.workpiece.named";
        return Component.translatable(key, CrucibleItem.metalName(metal));
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
                                Consumer<Component> adder, TooltipFlag flag) {
        Workpiece workpiece = stack.get(ModComponents.WORKPIECE);
        ForgingTarget target = stack.get(ModComponents.FORGING_TARGET);
        Identifier metal = stack.get(ModComponents.METAL);
        // Progress shows only after the first strike. Without a target shape the match shows as 0.
        if (workpiece != null && target != null && metal != null && workpiece.strikes() > 0) {
            // The match fraction becomes a whole percent: 0.734 shows as 73.
            int match = target.shape()
                    .map(shape -> Math.round(ForgingScore.shapeMatch(workpiece.shape(), shape) * 100))
                    .orElse(0);
            adder.accept(Component.translatable("tooltip.blacksmithcraft.workpiece_progress",
                    BlueprintItem.weaponTypeName(target.weaponType()), CrucibleItem.metalName(metal), match)
                    .withStyle(ChatFormatting.GOLD));
        }
        if (workpiece != null)
            adder.accept(Component.translatable("tooltip.blacksmithcraft.workpiece_strikes",
                    workpiece.strikes(), workpiece.cracks()).withStyle(ChatFormatting.GRAY));
        Weld weld = stack.get(ModComponents.WELD);
        if (weld != null)
            adder.accept(Component.translatable("tooltip.blacksmithcraft.billet",
                    ForgedPieceItem.weldList(weld), weld.layers()).withStyle(ChatFormatting.GRAY));
        Float purity = stack.get(ModComponents.PURITY);
        // Purity is stored as a fraction: 0.956 shows as 96.
        if (purity != null)
            adder.accept(Component.translatable("tooltip.blacksmithcraft.purity",
                    Math.round(purity * 100)).withStyle(ChatFormatting.GRAY));
    }

}
