/** Stand-in for Minecraft's Mob: only what Blacksmithcraft calls. */
package net.minecraft.world.entity;

import java.util.EnumMap;

import org.jspecify.annotations.Nullable;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    private final EnumMap<EquipmentSlot, Float> dropChances = new EnumMap<>(EquipmentSlot.class);
    private @Nullable LivingEntity target;
    protected int xpReward;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    public @Nullable LivingEntity getTarget() {
        return target;
    }

    public void setTarget(@Nullable LivingEntity target) {
        this.target = target;
    }

    public void setDropChance(EquipmentSlot slot, float chance) {
        dropChances.put(slot, chance);
    }

    public float getDropChance(EquipmentSlot slot) {
        return dropChances.getOrDefault(slot, 0.085F);
    }

    @Override
    protected int getBaseExperienceReward(ServerLevel level) {
        return xpReward;
    }

    /** Equipment drops by each slot's drop chance (a chance above 1 always drops, undamaged). */
    @Override
    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean playerKill) {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = getItemBySlot(slot);
            float chance = getDropChance(slot);
            if (stack.isEmpty() || chance <= 0.0F) {
                continue;
            }
            // Minecraft also lowers a damageable item's durability by a random amount when its
            // chance is 1 or less; this stub always drops the stack unchanged.
            if (playerKill && random.nextFloat() < chance || chance > 1.0F) {
                spawnAtLocation(level, stack);
                setItemSlot(slot, ItemStack.EMPTY);
            }
        }
    }
}
