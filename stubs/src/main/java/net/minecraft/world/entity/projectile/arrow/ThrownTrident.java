/** Stand-in for Minecraft's ThrownTrident: only what Blacksmithcraft calls. */
package net.minecraft.world.entity.projectile.arrow;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ThrownTrident extends AbstractArrow {
    private boolean dealtDamage;

    public ThrownTrident(EntityType<? extends ThrownTrident> type, Level level) {
        super(type, level);
        setBaseDamage(8.0);
    }

    public ThrownTrident(Level level, LivingEntity owner, ItemStack stack) {
        super(EntityType.TRIDENT, owner, level, stack, stack);
        setBaseDamage(8.0);
    }

    public ThrownTrident(Level level, double x, double y, double z, ItemStack stack) {
        super(EntityType.TRIDENT, x, y, z, level, stack, stack);
        setBaseDamage(8.0);
    }

    @Override
    protected ItemStack getDefaultPickupItem() {
        // Minecraft returns a trident stack here, not an empty one.
        return ItemStack.EMPTY;
    }

    @Override
    public ItemStack getWeaponItem() {
        return getPickupItemStackOrigin();
    }

    @Override
    protected DamageSource damageSource(Entity owner) {
        return level().damageSources().trident(this, owner == null ? this : owner);
    }

    @Override
    protected boolean canHitEntity(Entity target) {
        return !dealtDamage && super.canHitEntity(target);
    }

    /** A thrown trident hits once, then drops back (fixed damage, not scaled by speed). */
    @Override
    protected void onHitEntity(net.minecraft.world.phys.EntityHitResult result) {
        Entity target = result.getEntity();
        dealtDamage = true;
        if (level() instanceof net.minecraft.server.level.ServerLevel serverLevel) {
            // Only the flat base damage is dealt; Minecraft adds enchantment bonuses such as
            // Impaling, and Loyalty returns the trident, which never happens here.
            target.hurtServer(serverLevel, damageSource(getOwner()), (float) getBaseDamage());
        }
        setDeltaMovement(getDeltaMovement().multiply(-0.01, -0.1, -0.01));
    }
}
