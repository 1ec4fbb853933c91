/** Stand-in for Minecraft's Containers: only what Blacksmithcraft calls. */
package net.minecraft.world;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class Containers {
    private Containers() {
    }

    public static void dropContents(Level level, BlockPos pos, Container container) {
        for (int i = 0; i < container.getContainerSize(); i++) {
            dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), container.getItem(i));
        }
    }

    public static void dropContents(Level level, BlockPos pos, List<ItemStack> items) {
        for (ItemStack stack : items) {
            dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), stack);
        }
    }

    /** Spawns the stack as item entities at the block position (split into random-sized pieces). */
    public static void dropItemStack(Level level, double x, double y, double z, ItemStack stack) {
        if (level.isClientSide()) {
            return;
        }
        // Every piece starts at the block centre with Gaussian motion, unlike Minecraft, which
        // picks a random spot inside the block and triangle-distributed motion.
        double cx = Math.floor(x) + 0.5;
        double cy = Math.floor(y) + 0.5;
        double cz = Math.floor(z) + 0.5;
        while (!stack.isEmpty()) {
            ItemStack piece = stack.split(level.getRandom().nextInt(21) + 10);
            ItemEntity entity = new ItemEntity(level, cx, cy, cz, piece);
            entity.setDeltaMovement(level.getRandom().nextGaussian() * 0.05, level.getRandom().nextGaussian() * 0.05 + 0.2,
                    level.getRandom().nextGaussian() * 0.05);
            level.addFreshEntity(entity);
        }
    }
}
