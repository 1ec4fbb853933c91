/*
 * Gives the tint for an ingot mold block. In the world it takes the color from the mold's block
 * entity, or white when there is none, and mixes it toward a fixed orange while the state's MOLTEN
 * property is true. Without a position the tint is plain white.
 */
package com.zaltenia.blacksmithcraft.client.render;

import com.zaltenia.blacksmithcraft.smelting.IngotMoldBlock;
import com.zaltenia.blacksmithcraft.smelting.IngotMoldBlockEntity;

import java.util.Set;

import net.minecraft.client.color.block.BlockTintSource;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

/**
 * Tints the mold's fill layer with the filled metal's color and blends
 * toward molten orange while the mold is in its molten state.
 */
public final class IngotMoldTintSource implements BlockTintSource {

    private static final int MOLTEN_GLOW = 0xFF7A1E;
    private static final float MOLTEN_BLEND = 0.65f;

    @Override
    public int color(BlockState state) {
        // Opaque white leaves the texture untinted when there is no world position to read.
        return 0xFFFFFFFF;
    }

    @Override
    public int colorInWorld(BlockState state, BlockAndTintGetter level, BlockPos pos) {
        int color = level.getBlockEntity(pos) instanceof IngotMoldBlockEntity mold
                ? mold.color() : 0xFFFFFF;
        // Example: white blended at 0.65 toward the glow gives channels 255, 169 and 109.
        if (state.getValue(IngotMoldBlock.MOLTEN)) color = blend(color, MOLTEN_GLOW, MOLTEN_BLEND);
        // Forces full alpha, because blend returns only the RGB bits.
        return 0xFF000000 | color;
    }

    @Override
    public Set<Property<?>> relevantProperties() {
        // MOLTEN is the only state property this tint reads, so it is the one declared.
        return Set.of(IngotMoldBlock.MOLTEN);
    }

    private static int blend(int from, int to, float amount) {
        // Linear mix per channel: an amount of 0 keeps from and 1 gives to.
        int r = Math.round(((from >> 16) & 0xFF) * (1 - amount) + ((to >> 16) & 0xFF) * amount);
        int g = Math.round(((from >> 8) & 0xFF) * (1 - amount) + ((to >> 8) & 0xFF) * amount);
        int b = Math.round((from & 0xFF) * (1 - amount) + (to & 0xFF) * amount);
        return (r << 16) | (g << 8) | b;
    }
}
