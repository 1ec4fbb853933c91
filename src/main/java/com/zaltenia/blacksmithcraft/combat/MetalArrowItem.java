/*
 * Metal-headed arrow item that, when fired, sets the arrow's base damage from the ammo and bow
 * through RangedStats and, by a random roll against its temper's break chance, may stop the arrow
 * from being picked up again. Its name combines the head type and the metal, and its tooltip
 * describes the temper.
 */
package com.zaltenia.blacksmithcraft.combat;

import com.zaltenia.blacksmithcraft.core.ModComponents;
import com.zaltenia.blacksmithcraft.smelting.CrucibleItem;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.item.ArrowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

/**
 * An arrow with a forged metal head. Its damage and its chance to break on impact come from the
 * ranged settings for its head and temper.
 */
public class MetalArrowItem extends ArrowItem {

    public MetalArrowItem(Properties properties) {
        super(properties);
    }

    @Override
    public AbstractArrow createArrow(Level level, ItemStack ammo, LivingEntity shooter, @Nullable ItemStack weapon) {
        AbstractArrow arrow = super.createArrow(level, ammo, shooter, weapon);
        // Without loaded settings the arrow keeps vanilla damage and can always be picked up.
        EquipmentData.settings().ifPresent(settings -> {
            // A null bow is passed as an empty stack; HitEffects does not scale metal arrows
            // again, so this base damage is final before resistances.
            arrow.setBaseDamage(RangedStats.arrowDamage(ammo,
                    weapon == null ? ItemStack.EMPTY : weapon, settings));
            // Example: a break chance of 0.25 makes about a quarter of shots unrecoverable.
            if (level.getRandom().nextFloat() < RangedStats.temper(ammo, settings).breakChance()) {
                arrow.pickup = AbstractArrow.Pickup.DISALLOWED;
            }
        });
        return arrow;
    }

    @Override
    public Component getName(ItemStack stack) {
        Identifier metal = stack.get(ModComponents.METAL);
        String head = stack.get(ModComponents.ARROWHEAD);
        if (metal == null || head == null) {
            // Needs both metal and arrowhead; otherwise the registered name is shown.
            return super.getName(stack);
        }
        return Component.translatable("item.blacksmithcraft.metal_arrow.named",
                Component.translatable("arrowhead.blacksmithcraft." + head),
                CrucibleItem.metalName(metal));
    }

    @Override
    public void appendHoverText(
            ItemStack stack, TooltipContext context, TooltipDisplay display,
            Consumer<Component> builder, TooltipFlag advanced) {
        ArrowheadItem.describeTemper(stack, builder);
    }

}
