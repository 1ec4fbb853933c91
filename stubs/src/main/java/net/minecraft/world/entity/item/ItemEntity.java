/** Stand-in for Minecraft's ItemEntity: only what Blacksmithcraft calls. */
package net.minecraft.world.entity.item;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private static final int LIFETIME = 6000;
    private static final int INFINITE_PICKUP_DELAY = 32767;

    private ItemStack item = ItemStack.EMPTY;
    private int age;
    private int pickupDelay;
    private int health = 5;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(level, x, y, z, stack, level.getRandom().nextDouble() * 0.2 - 0.1, 0.2, level.getRandom().nextDouble() * 0.2 - 0.1);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack, double dx, double dy, double dz) {
        this(EntityType.ITEM, level);
        setPos(x, y, z);
        setDeltaMovement(dx, dy, dz);
        setItem(stack);
    }

    public ItemStack getItem() {
        return item;
    }

    public void setItem(ItemStack stack) {
        this.item = stack;
    }

    public int getAge() {
        return age;
    }

    public void setDefaultPickUpDelay() {
        pickupDelay = 10;
    }

    public void setPickUpDelay(int ticks) {
        pickupDelay = ticks;
    }

    public boolean hasPickUpDelay() {
        return pickupDelay > 0;
    }

    @Override
    public void tick() {
        if (item.isEmpty()) {
            discard();
            return;
        }
        super.tick();
        if (pickupDelay > 0 && pickupDelay != INFINITE_PICKUP_DELAY) {
            pickupDelay--;
        }
        // This movement only stops the item on entering a non-air, fluid-free block; Minecraft
        // also collides with block sides, applies block friction and merges nearby matching
        // stacks.
        var motion = getDeltaMovement();
        double dy = isNoGravity() ? motion.y : motion.y - 0.04;
        double nx = getX() + motion.x;
        double ny = getY() + dy;
        double nz = getZ() + motion.z;
        BlockPos below = BlockPos.containing(nx, ny, nz);
        if (!isNoGravity() && dy < 0 && !level().getBlockState(below).isAir()
                && level().getFluidState(below).isEmpty()) {
            ny = below.getY() + 1.0;
            setOnGround(true);
            setDeltaMovement(motion.x * 0.5, 0.0, motion.z * 0.5);
        } else {
            setOnGround(false);
            setDeltaMovement(motion.x * 0.98, dy * 0.98, motion.z * 0.98);
        }
        setPos(nx, ny, nz);
        if (++age >= LIFETIME && !level().isClientSide()) {
            discard();
        }
    }

    /** A player walking over the item picks it up once the delay is over. */
    public void playerTouch(Player player) {
        if (level().isClientSide() || hasPickUpDelay() || isRemoved()) {
            return;
        }
        int before = item.getCount();
        player.getInventory().add(item);
        if (item.isEmpty()) {
            discard();
        } else if (item.getCount() == before) {
            return;
        }
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (isInvulnerable() || isRemoved()) {
            return false;
        }
        // Minecraft first refuses damage the item cannot take, such as fire on fire-resistant
        // items, and calls the item's destroyed hook; this stub does neither.
        health = (int) (health - amount);
        if (health <= 0) {
            discard();
        }
        return true;
    }
}
