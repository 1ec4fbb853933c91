/*
 * A plain entity block whose behaviour lives in LavaPipeBlockEntity. It creates that entity on
 * placement and gives it a server-only ticker that passes the level and position.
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

/** A lava pipe: carries lava from a pump or tank to its neighbours, and lets a lava pump see how far its line reaches. */
public class LavaPipeBlock extends BaseEntityBlock {
    public static final MapCodec<LavaPipeBlock> CODEC = simpleCodec(LavaPipeBlock::new);

    public LavaPipeBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // The entity's constructor takes only position and state, so it picks its own block entity
        // type.
        return new LavaPipeBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(Level level, BlockState state,
            BlockEntityType<T> type) {
        // On the server, a ticker is returned only when the type is LAVA_PIPE. The tick passes no
        // block state, only the level and position.
        return level.isClientSide() ? null
                : createTickerHelper(type, ModBlockEntities.LAVA_PIPE,
                        (l, p, s, pipe) -> pipe.serverTick((ServerLevel) l, p));
    }
}
