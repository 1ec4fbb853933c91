/** Stand-in for Minecraft's CrossbowItem: only what Blacksmithcraft calls. */
package net.minecraft.world.item;

import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.ChargedProjectiles;
import net.minecraft.world.level.Level;

/** Held to load one arrow (kept in CHARGED_PROJECTILES); the next use shoots it. */
public class CrossbowItem extends ProjectileWeaponItem {
    /**
     * The charge time is fixed at 25 ticks here, while Minecraft works it out from the crossbow's
     * enchantments, so Quick Charge shortens it.
     */
    public static final int DEFAULT_CHARGE_DURATION = 25;
    private static final float ARROW_POWER = 3.15F;

    public CrossbowItem(Properties properties) {
        super(properties);
    }

    public static boolean isCharged(ItemStack stack) {
        return !stack.getOrDefault(DataComponents.CHARGED_PROJECTILES, ChargedProjectiles.EMPTY).isEmpty();
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack crossbow = player.getItemInHand(hand);
        ChargedProjectiles charged = crossbow.getOrDefault(DataComponents.CHARGED_PROJECTILES, ChargedProjectiles.EMPTY);
        if (!charged.isEmpty()) {
            if (level instanceof ServerLevel serverLevel) {
                crossbow.set(DataComponents.CHARGED_PROJECTILES, ChargedProjectiles.EMPTY);
                for (ItemStack ammo : charged.getItems()) {
                    shoot(serverLevel, player, hand, crossbow, ammo, ARROW_POWER, false);
                }
            }
            return InteractionResult.CONSUME;
        }
        if (!player.getProjectile(crossbow).isEmpty()) {
            player.startUsingItem(hand);
            return InteractionResult.CONSUME;
        }
        return InteractionResult.FAIL;
    }

    @Override
    public boolean releaseUsing(ItemStack stack, Level level, LivingEntity user, int remainingUseDuration) {
        int charge = getUseDuration(stack, user) - remainingUseDuration;
        if (charge < DEFAULT_CHARGE_DURATION || isCharged(stack) || !(user instanceof Player player)) {
            return false;
        }
        ItemStack ammo = player.getProjectile(stack);
        if (ammo.isEmpty()) {
            return false;
        }
        ItemStack loaded = player.hasInfiniteMaterials() ? ammo.copyWithCount(1) : ammo.split(1);
        stack.set(DataComponents.CHARGED_PROJECTILES, ChargedProjectiles.of(loaded));
        return true;
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity user) {
        // Minecraft's crossbow returns its charge time plus 3 ticks instead, and plays loading
        // sounds that this stub never plays.
        return 72000;
    }

    @Override
    public ItemUseAnimation getUseAnimation(ItemStack stack) {
        return ItemUseAnimation.CROSSBOW;
    }

    @Override
    public int getDefaultProjectileRange() {
        return 8;
    }
}
