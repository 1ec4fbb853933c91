/** Stand-in for Minecraft's BowItem: only what Blacksmithcraft calls. */
package net.minecraft.world.item;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** Draw while held, shoot one arrow from the shooter's ammo on release. */
public class BowItem extends ProjectileWeaponItem {
    public static final int MAX_DRAW_DURATION = 20;

    public BowItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack bow = player.getItemInHand(hand);
        if (!player.hasInfiniteMaterials() && player.getProjectile(bow).isEmpty()) {
            return InteractionResult.FAIL;
        }
        player.startUsingItem(hand);
        return InteractionResult.CONSUME;
    }

    @Override
    public boolean releaseUsing(ItemStack stack, Level level, LivingEntity user, int remainingUseDuration) {
        if (!(user instanceof Player player)) {
            return false;
        }
        ItemStack ammo = player.getProjectile(stack);
        if (ammo.isEmpty()) {
            return false;
        }
        float power = getPowerForTime(getUseDuration(stack, user) - remainingUseDuration);
        if (power < 0.1F) {
            return false;
        }
        // Unlike Minecraft's bow, a release plays no shooting sound and awards no item-used
        // statistic.
        if (level instanceof ServerLevel serverLevel) {
            shoot(serverLevel, player, player.getUsedItemHand(), stack, ammo, power * 3.0F, power == 1.0F);
        }
        return true;
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity user) {
        return 72000;
    }

    @Override
    public ItemUseAnimation getUseAnimation(ItemStack stack) {
        return ItemUseAnimation.BOW;
    }

    public static float getPowerForTime(int ticks) {
        float time = ticks / (float) MAX_DRAW_DURATION;
        time = (time * time + time * 2.0F) / 3.0F;
        return Math.min(time, 1.0F);
    }

    @Override
    public int getDefaultProjectileRange() {
        return 15;
    }
}
