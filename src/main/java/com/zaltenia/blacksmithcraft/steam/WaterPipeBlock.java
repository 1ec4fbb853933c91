/*
 * Defines a stateless water pipe block whose WaterPipeBlockEntity does all the work in a tick that
 * runs only on the server.
 */
package com.zaltenia.blacksmithcraft.steam;

import com.zaltenia.blacksmithcraft.core.ModBlockEntities;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

/** A water pipe: passes water on to its emptier neighbours. */
public class WaterPipeBlock extends BaseEntityBlock {
    /**
     * Static and built from the plain constructor, because the block holds nothing beyond its
     * properties.
     */
    public static final MapCodec<WaterPipeBlock> CODEC = simpleCodec(WaterPipeBlock::new);

    public WaterPipeBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new WaterPipeBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(Level level, BlockState state,
            BlockEntityType<T> type) {
        // Only the server gets a ticker; unlike the steam pipe, the tick receives just the level
        // and the position, not the block state.
        return level.isClientSide() ? null
                : createTickerHelper(type, ModBlockEntities.WATER_PIPE,
                        (l, p, s, pipe) -> pipe.serverTick((ServerLevel) l, p));
    }
}
