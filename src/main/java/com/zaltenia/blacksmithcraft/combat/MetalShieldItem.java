/*
 * Builds the shield's name from two stack components, its kind and its metal, and adds tooltip
 * lines for quality, block percentages and parry. The block values are looked up in the equipment
 * settings by the stack's kind id. Both methods read only stack components, so a shield without
 * them shows the vanilla name and no extra lines.
 */
package com.zaltenia.blacksmithcraft.combat;

import com.zaltenia.blacksmithcraft.core.ModComponents;
import com.zaltenia.blacksmithcraft.forge.Quality;
import com.zaltenia.blacksmithcraft.smelting.CrucibleItem;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;

/** Vanilla shield named after its kind and metal, with quality and block values in the tooltip. */
public class MetalShieldItem extends ShieldItem {

    public MetalShieldItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public Component getName(ItemStack stack) {
        Identifier kind = stack.get(ModComponents.SHIELD_KIND);
        Identifier metal = stack.get(ModComponents.METAL);
        // Both components are required; if either is missing, the vanilla name is used.
        if (kind == null || metal == null) {
            return super.getName(stack);
        }
        // The kind's translation key is built from its id, so a kind id ns:round gives
        // shield_kind.ns.round. The kind is passed as the first argument and the metal name as the
        // second.
        return Component.translatable("item.blacksmithcraft.metal_shield.named",
                Component.translatable("shield_kind." + kind.getNamespace() + "." + kind.getPath()),
                CrucibleItem.metalName(metal));
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, TooltipDisplay display,
                                Consumer<Component> adder, TooltipFlag flag) {
        Quality quality = stack.get(ModComponents.QUALITY);
        if (quality != null) {
            adder.accept(Component.translatable("tooltip.blacksmithcraft.quality", quality.displayName())
                    .withStyle(ChatFormatting.GRAY));
        }
        Identifier shieldId = stack.get(ModComponents.SHIELD_KIND);
        // The kind is null when the stack has no kind, when the settings are not loaded, or when
        // the id is not in the shields map; each of these skips the block and parry lines.
        EquipmentSettings.ShieldKind kind = shieldId == null ? null
                : EquipmentData.settings()
                        .map(s -> s.shields().get(shieldId)).orElse(null);
        if (kind != null) {
            // Reductions are fractions shown as whole percents: 0.35 becomes 35 after Math.round.
            adder.accept(Component.translatable("tooltip.blacksmithcraft.shield_block",
                            Math.round(kind.meleeReduction() * 100), Math.round(kind.projectileReduction() * 100))
                    .withStyle(ChatFormatting.DARK_GREEN));
            if (kind.parry()) {
                adder.accept(Component.translatable("tooltip.blacksmithcraft.shield_parry")
                        .withStyle(ChatFormatting.DARK_AQUA));
            }
        }
    }
}
