/** Stand-in for Minecraft's BoneMealItem: only what Blacksmithcraft calls. */
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;

public class BoneMealItem extends Item {
    public BoneMealItem(Properties properties) {
        super(properties);
    }

    /** Grows a crop that is not fully grown by 2 to 5 stages and uses one bone meal; false when nothing grew. */
    public static boolean growCrop(ItemStack stack, Level level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (!(state.getBlock() instanceof CropBlock crop) || crop.isMaxAge(state)) {
            return false;
        }
        if (!level.isClientSide()) {
            int age = Math.min(crop.getMaxAge(), crop.getAge(state) + 2 + level.getRandom().nextInt(4));
            level.setBlock(pos, crop.getStateForAge(age), Block.UPDATE_CLIENTS);
            stack.shrink(1);
        }
        return true;
    }
}
