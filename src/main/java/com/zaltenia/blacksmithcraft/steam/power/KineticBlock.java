/*
 * Declares, per face, whether a block passes power and the rotation ratio on that face, which
 * defaults to 1.
 */
package com.zaltenia.blacksmithcraft.steam.power;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * 動力の接続可否と回転比を面ごとに申告するブロック。
 */
public interface KineticBlock {
    /** この面で動力が繋がるか。 */
    boolean connects(Level level, BlockPos pos, BlockState state, Direction face);

    /** この面での回転比 (既定は 1)。 */
    default float faceRatio(BlockState state, Direction face) {
        return 1.0F;
    }
}
