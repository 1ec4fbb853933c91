/** Stand-in for Minecraft's AbstractArrow: only what Blacksmithcraft calls. */
package net.minecraft.world.entity.projectile.arrow;

import org.jspecify.annotations.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractArrow extends Projectile {
    public Pickup pickup = Pickup.DISALLOWED;
    private double baseDamage = 2.0;
    private ItemStack pickupItemStack;
    private @Nullable ItemStack firedFromWeapon;
    protected boolean inGround;
    private int life;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
        this.pickupItemStack = getDefaultPickupItem();
    }

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, double x, double y, double z, Level level,
                            ItemStack pickupItem, @Nullable ItemStack weapon) {
        this(type, level);
        this.pickupItemStack = pickupItem.copy();
        this.firedFromWeapon = weapon == null ? null : weapon.copy();
        setPos(x, y, z);
    }

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, LivingEntity owner, Level level,
                            ItemStack pickupItem, @Nullable ItemStack weapon) {
        this(type, owner.getX(), owner.getEyeY() - 0.1, owner.getZ(), level, pickupItem, weapon);
        setOwner(owner);
        if (owner instanceof Player) {
            pickup = Pickup.ALLOWED;
        }
    }

    protected abstract ItemStack getDefaultPickupItem();

    private boolean critArrow;

    public void setCritArrow(boolean critArrow) {
        this.critArrow = critArrow;
    }

    public void setBaseDamage(double baseDamage) {
        this.baseDamage = baseDamage;
    }

    public double getBaseDamage() {
        return baseDamage;
    }

    public ItemStack getPickupItemStackOrigin() {
        return pickupItemStack;
    }

    protected ItemStack getPickupItem() {
        return pickupItemStack.copy();
    }

    @Override
    public @Nullable ItemStack getWeaponItem() {
        return firedFromWeapon;
    }

    protected DamageSource damageSource(Entity owner) {
        return level().damageSources().arrow(this, owner == null ? this : owner);
    }

    /** Flight: moves along its motion, hits the first entity on the way, or sticks in the first solid block. */
    @Override
    public void tick() {
        super.tick();
        if (inGround) {
            if (++life >= 1200) {
                discard();
            }
            return;
        }
        Vec3 from = position();
        Vec3 motion = getDeltaMovement();
        Vec3 to = from.add(motion);
        EntityHitResult hit = ProjectileUtil.getEntityHitResult(level(), this, from, to,
                getBoundingBox().expandTowards(motion).inflate(1.0), this::canHitEntity, Double.MAX_VALUE);
        if (hit != null) {
            onHitEntity(hit);
            if (isRemoved()) {
                return;
            }
        }
        // Only the block at the end point is tested; Minecraft ray-traces blocks along the whole
        // step. So here a fast arrow can pass through a thin block, and an entity behind a block
        // can still be hit first.
        BlockPos pos = BlockPos.containing(to.x, to.y, to.z);
        if (!level().getBlockState(pos).isAir() && level().getFluidState(pos).isEmpty()) {
            inGround = true;
            setPos(to);
            setDeltaMovement(Vec3.ZERO);
            return;
        }
        setPos(to);
        double drag = isInWater() ? 0.6 : 0.99;
        setDeltaMovement(motion.x * drag, motion.y * drag - (isNoGravity() ? 0.0 : 0.05), motion.z * drag);
    }

    protected void onHitEntity(EntityHitResult result) {
        Entity target = result.getEntity();
        double speed = getDeltaMovement().length();
        int damage = (int) Math.ceil(Math.max(0.0, Math.min(speed * baseDamage, Integer.MAX_VALUE)));
        if (critArrow) {
            damage = (int) Math.min((long) random.nextInt(damage / 2 + 2) + damage, Integer.MAX_VALUE);
        }
        DamageSource source = damageSource(getOwner());
        if (level() instanceof ServerLevel serverLevel && target.hurtServer(serverLevel, source, damage)) {
            if (target instanceof LivingEntity living) {
                doPostHurtEffects(living);
            }
            afterHit(target);
        } else {
            setDeltaMovement(getDeltaMovement().scale(-0.1));
        }
    }

    protected void afterHit(Entity target) {
        // Every damaging hit removes the arrow here; in Minecraft an arrow with Piercing keeps
        // flying.
        discard();
    }

    protected void doPostHurtEffects(LivingEntity target) {
    }

    public void playerTouch(Player player) {
        if (level().isClientSide() || !inGround) {
            return;
        }
        boolean taken = switch (pickup) {
            case ALLOWED -> player.getInventory().add(getPickupItem());
            case CREATIVE_ONLY -> player.hasInfiniteMaterials();
            case DISALLOWED -> false;
        };
        if (taken) {
            discard();
        }
    }

    public enum Pickup {
        DISALLOWED,
        ALLOWED,
        CREATIVE_ONLY
    }
}
