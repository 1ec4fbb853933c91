/*
 * Marks a machine that takes force from the power shafts and exposes its settings key. It also
 * says which faces can receive power and whether the machine currently needs any.
 */
package com.zaltenia.blacksmithcraft.steam.power;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * 動力軸から力を受け取る機械。
 */
public interface PowerConsumer {
    /** {@link MechanicsSettings#consumers} の設定キー (例: {@code "wire_drawer"})。 */
    String consumerKey();

    /**
     * 動力を受け取る面か。向きのないブロックは全面で受け、向きのあるブロックは
     * 正面・背面の軸に直交する水平面 (真横) だけで受ける。
     */
    default boolean takesPowerFrom(BlockState state, Direction face) {
        // A block without a horizontal FACING property receives on all six faces, including up and
        // down.
        if (!state.hasProperty(HorizontalDirectionalBlock.FACING)) return true;
        Direction front = state.getValue(HorizontalDirectionalBlock.FACING);
        // Only horizontal faces off the front-back axis receive power; a block facing north takes
        // it from east and west only.
        return face.getAxis().isHorizontal() && face.getAxis() != front.getAxis();
    }

    /** いま力を受け取る必要があるか (入力スロットに材料がある 等)。 */
    boolean wantsPower();
}
