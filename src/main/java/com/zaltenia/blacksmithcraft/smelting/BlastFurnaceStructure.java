/*
 * Checks whether a blast furnace has been built behind its controller block. isFormed scans a 3×3
 * footprint centred one block behind the controller, HEIGHT layers tall starting at the
 * controller's level. It returns false at the first cell that fails.
 */
package com.zaltenia.blacksmithcraft.smelting;

import com.zaltenia.blacksmithcraft.core.ModTags;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;

/**
 * 高炉结构校验:以控制器后方一格为中心的 3×3 柱,共 {@link #HEIGHT} 层。
 * 中心列在底层以上须为空气,其余格须为 {@link ModTags#BLAST_FURNACE_WALLS}。
 */
public final class BlastFurnaceStructure {

    /** 结构占用的纵向层数。 */
    public static final int HEIGHT = 4;

    private BlastFurnaceStructure() {}

    /**
     * 结构是否已完整落成。控制器自身所在格不检查。
     */
    public static boolean isFormed(Level level, BlockPos controller, Direction facing) {
        // The controller sits in the middle of the footprint's front row.
        BlockPos center = controller.relative(facing.getOpposite());
        for (int dy = 0; dy < HEIGHT; dy++) {
            for (int dx = -1; dx <= 1; dx++) {
                for (int dz = -1; dz <= 1; dz++) {
                    BlockPos p = center.offset(dx, dy, dz);
                    // 控制器自身跳过
                    if (p.equals(controller)) continue;
                    // The bottom centre cell is a wall like the others. For example, facing north
                    // with the controller at (0,64,0), the centre is (0,64,1). Of the 36 cells,
                    // the controller is skipped, three shaft cells must be air, and 32 must be
                    // wall blocks.
                    boolean centerCell = dx == 0 && dz == 0 && dy > 0;
                    if (centerCell) {
                        if (!level.getBlockState(p).isAir()) return false;
                    } else {
                        if (!level.getBlockState(p).is(ModTags.BLAST_FURNACE_WALLS)) return false;
                    }
                }
            }
        }
        return true;
    }
}
