package com.zaltenia.blacksmithcraft.steam;

import com.zaltenia.blacksmithcraft.steam.power.KineticBlock;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

/**
 * A shaft: carries power 1:1 along its axis. Its block entity watches the spin for the animation
 * and carries a belt to another shaft; a run longer or more loaded than its material allows
 * breaks (PowerNetworks).
 */
public class ShaftBlock extends RotatedPillarBlock implements KineticBlock, EntityBlock {
    public static final MapCodec<ShaftBlock> CODEC = simpleCodec(ShaftBlock::new);

    public ShaftBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public MapCodec<? extends RotatedPillarBlock> codec() {
        return CODEC;
    }

    @Override
    public boolean connects(Level level, BlockPos pos, BlockState state, Direction face) {
        // Only the two end faces join the network.
        return face.getAxis() == state.getValue(AXIS);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ShaftBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(Level level, BlockState state,
            BlockEntityType<T> type) {
        return level.isClientSide() ? null : (l, p, s, be) -> {
            if (be instanceof ShaftBlockEntity shaft) {
                shaft.serverTick((ServerLevel) l, p, s);
            }
        };
    }
}
