/** Stand-in for Minecraft's Entity: only what Blacksmithcraft calls. */
package net.minecraft.world.entity;

import java.util.UUID;

import org.jspecify.annotations.Nullable;

import net.fabricmc.fabric.api.attachment.v1.AttachmentTarget;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity implements AttachmentTarget {
    private final EntityType<?> type;
    private Level level;
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;
    private Vec3 deltaMovement = Vec3.ZERO;
    private UUID uuid = UUID.randomUUID();
    private @Nullable RemovalReason removalReason;
    private int remainingFireTicks;
    private boolean onGround;
    private boolean noGravity;
    private boolean sprinting;
    private boolean shiftKeyDown;
    private boolean invulnerable;
    private int airSupply;
    private @Nullable Component customName;
    protected final RandomSource random = RandomSource.create();
    public int tickCount;
    public double fallDistance;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.airSupply = getMaxAirSupply();
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    /**
     * Only counts ticks and burns down fire time; unlike Minecraft's base tick, fire deals no
     * damage and nothing else is updated.
     */
    public void tick() {
        tickCount++;
        if (remainingFireTicks > 0) {
            remainingFireTicks--;
            if (isInWater()) {
                remainingFireTicks = 0;
            }
        }
    }

    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        return false;
    }

    // Position

    public Vec3 position() {
        return new Vec3(x, y, z);
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public int getBlockX() {
        return (int) Math.floor(x);
    }

    public int getBlockY() {
        return (int) Math.floor(y);
    }

    public int getBlockZ() {
        return (int) Math.floor(z);
    }

    public BlockPos blockPosition() {
        return new BlockPos(getBlockX(), getBlockY(), getBlockZ());
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void setPos(Vec3 pos) {
        setPos(pos.x, pos.y, pos.z);
    }

    public void teleportTo(double x, double y, double z) {
        setPos(x, y, z);
        fallDistance = 0;
    }

    public void snapTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        setYRot(yRot);
        setXRot(xRot);
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void setXRot(float xRot) {
        this.xRot = Math.max(-90.0F, Math.min(90.0F, xRot));
    }

    public float getEyeHeight() {
        return type.getHeight() * 0.85F;
    }

    public double getEyeY() {
        return y + getEyeHeight();
    }

    public Vec3 getEyePosition() {
        return new Vec3(x, getEyeY(), z);
    }

    /**
     * Ignores partialTick; Minecraft interpolates between the previous and current position.
     */
    public Vec3 getEyePosition(float partialTick) {
        return getEyePosition();
    }

    public Vec3 getLookAngle() {
        return getViewVector(1.0F);
    }

    /**
     * partialTick is ignored, unlike Minecraft, which interpolates the rotation.
     */
    public Vec3 getViewVector(float partialTick) {
        double pitch = Math.toRadians(xRot);
        double yaw = Math.toRadians(-yRot);
        double horizontal = Math.cos(pitch);
        return new Vec3(Math.sin(yaw) * horizontal, -Math.sin(pitch), Math.cos(yaw) * horizontal);
    }

    public net.minecraft.core.Direction getDirection() {
        return net.minecraft.core.Direction.fromYRot(yRot);
    }

    public float getBbWidth() {
        return type.getWidth();
    }

    public float getBbHeight() {
        return type.getHeight();
    }

    public AABB getBoundingBox() {
        double half = getBbWidth() / 2.0;
        return new AABB(x - half, y, z - half, x + half, y + getBbHeight(), z + half);
    }

    public double distanceToSqr(double ox, double oy, double oz) {
        double dx = x - ox;
        double dy = y - oy;
        double dz = z - oz;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distanceToSqr(Entity other) {
        return distanceToSqr(other.getX(), other.getY(), other.getZ());
    }

    public double distanceToSqr(Vec3 pos) {
        return distanceToSqr(pos.x, pos.y, pos.z);
    }

    public float distanceTo(Entity other) {
        return (float) Math.sqrt(distanceToSqr(other));
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 movement) {
        this.deltaMovement = movement;
    }

    public void setDeltaMovement(double dx, double dy, double dz) {
        setDeltaMovement(new Vec3(dx, dy, dz));
    }

    public void push(double dx, double dy, double dz) {
        setDeltaMovement(deltaMovement.x + dx, deltaMovement.y + dy, deltaMovement.z + dz);
    }

    public boolean onGround() {
        return onGround;
    }

    public void setOnGround(boolean onGround) {
        this.onGround = onGround;
    }

    // Identity and state

    public UUID getUUID() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public Component getName() {
        return customName != null ? customName : type.getDescription();
    }

    /**
     * Same as getName here; Minecraft's adds team formatting and a hover event.
     */
    public Component getDisplayName() {
        return getName();
    }

    public @Nullable Component getCustomName() {
        return customName;
    }

    public void setCustomName(@Nullable Component name) {
        this.customName = name;
    }

    public RandomSource getRandom() {
        return random;
    }

    public boolean isNoGravity() {
        return noGravity;
    }

    public void setNoGravity(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public boolean isSprinting() {
        return sprinting;
    }

    public void setSprinting(boolean sprinting) {
        this.sprinting = sprinting;
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    public boolean isSpectator() {
        return false;
    }

    public boolean isInvulnerable() {
        return invulnerable;
    }

    /**
     * Always false here, as this stub has no vehicles; Minecraft's is true while riding.
     */
    public boolean isPassenger() {
        return false;
    }

    public boolean isPickable() {
        return false;
    }

    /**
     * Always false here; Minecraft's compares teams.
     */
    public boolean isAlliedTo(Entity other) {
        return false;
    }

    public int getMaxAirSupply() {
        return 300;
    }

    public int getAirSupply() {
        return airSupply;
    }

    public void setAirSupply(int airSupply) {
        this.airSupply = airSupply;
    }

    public @Nullable ItemStack getWeaponItem() {
        return null;
    }

    // Fluids and fire

    public boolean isInWater() {
        // Reads only the fluid at the block position; Minecraft's uses a flag set each tick from
        // fluid touching the whole bounding box.
        if (level == null) {
            return false;
        }
        var fluid = level.getFluidState(blockPosition());
        return fluid.is(FluidTags.WATER) || fluid.is(Fluids.WATER) || fluid.is(Fluids.FLOWING_WATER);
    }

    public boolean isInLava() {
        if (level == null) {
            return false;
        }
        var fluid = level.getFluidState(blockPosition());
        return fluid.is(FluidTags.LAVA) || fluid.is(Fluids.LAVA) || fluid.is(Fluids.FLOWING_LAVA);
    }

    public boolean isOnFire() {
        return remainingFireTicks > 0;
    }

    public boolean mayInteract(ServerLevel level, BlockPos pos) {
        return level.mayInteract(this, pos);
    }

    public void igniteForSeconds(float seconds) {
        igniteForTicks((int) Math.floor(seconds * 20.0F));
    }

    public void igniteForTicks(int ticks) {
        if (remainingFireTicks < ticks) {
            remainingFireTicks = ticks;
        }
    }

    public void clearFire() {
        remainingFireTicks = 0;
    }

    /**
     * Empty here; Minecraft's plays the sound in the level unless the entity is silent.
     */
    public void playSound(SoundEvent sound, float volume, float pitch) {
    }

    // Removal

    public void discard() {
        remove(RemovalReason.DISCARDED);
    }

    public void kill(ServerLevel level) {
        remove(RemovalReason.KILLED);
    }

    public void remove(RemovalReason reason) {
        setRemoved(reason);
    }

    /**
     * Keeps the first reason only; unlike Minecraft, no level callback is told, so the entity is
     * not taken out of its level.
     */
    public void setRemoved(RemovalReason reason) {
        if (removalReason == null) {
            removalReason = reason;
        }
    }

    public boolean isRemoved() {
        return removalReason != null;
    }

    public @Nullable RemovalReason getRemovalReason() {
        return removalReason;
    }

    public boolean isAlive() {
        return !isRemoved();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + uuid + " @ " + x + "," + y + "," + z + "]";
    }

    public enum RemovalReason {
        KILLED(true, false),
        DISCARDED(true, false),
        UNLOADED_TO_CHUNK(false, true),
        UNLOADED_WITH_PLAYER(false, false),
        CHANGED_DIMENSION(false, false);

        private final boolean destroy;
        private final boolean save;

        RemovalReason(boolean destroy, boolean save) {
            this.destroy = destroy;
            this.save = save;
        }

    }
}
