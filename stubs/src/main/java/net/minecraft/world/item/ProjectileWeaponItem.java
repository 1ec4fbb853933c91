/** Stand-in for Minecraft's ProjectileWeaponItem: only what Blacksmithcraft calls. */
package net.minecraft.world.item;

import java.util.function.Predicate;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;

/** A weapon that shoots arrows taken from the shooter's ammo. */
public abstract class ProjectileWeaponItem extends Item {
    /**
     * Minecraft tests the arrows item tag; this stub accepts any stack whose item is an ArrowItem,
     * whatever its tags.
     */
    public static final Predicate<ItemStack> ARROW_ONLY = stack -> stack.getItem() instanceof ArrowItem;

    public ProjectileWeaponItem(Properties properties) {
        super(properties);
    }

    public Predicate<ItemStack> getAllSupportedProjectiles() {
        return ARROW_ONLY;
    }

    public Predicate<ItemStack> getSupportedHeldProjectiles() {
        return getAllSupportedProjectiles();
    }

    public abstract int getDefaultProjectileRange();

    /** Takes one arrow from ammo (none in creative), shoots it along the shooter's view, wears the weapon by 1. */
    protected void shoot(ServerLevel level, Player shooter, InteractionHand hand, ItemStack weapon, ItemStack ammo,
                         float velocity, boolean critical) {
        boolean infinite = shooter.hasInfiniteMaterials();
        ItemStack shot = infinite ? ammo.copyWithCount(1) : ammo.split(1);
        ArrowItem arrowItem = shot.getItem() instanceof ArrowItem item ? item : (ArrowItem) Items.ARROW;
        AbstractArrow arrow = arrowItem.createArrow(level, shot, shooter, weapon);
        arrow.shootFromRotation(shooter, shooter.getXRot(), shooter.getYRot(), 0.0F, velocity, 1.0F);
        arrow.setCritArrow(critical);
        if (infinite) {
            arrow.pickup = AbstractArrow.Pickup.CREATIVE_ONLY;
        }
        level.addFreshEntity(arrow);
        weapon.hurtAndBreak(1, shooter, hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }
}
