package com.zaltenia.blacksmithcraft.steam;

import com.zaltenia.blacksmithcraft.steam.power.KineticBlock;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

import org.jspecify.annotations.Nullable;

/**
 * The water wheel: a power source on a horizontal axle, driving the shafts at both axle ends.
 * Flowing water in the wheel's plane (the 5x5 square around it, across the axle) turns it; the
 * side carrying more water sinks, which sets the turning direction.
 */
public class WaterWheelBlock extends RotatedPillarBlock implements KineticBlock, EntityBlock {
    public static final MapCodec<WaterWheelBlock> CODEC = simpleCodec(WaterWheelBlock::new);
    /** Blocks the wheel reaches on each side of its hub. */
    private static final int REACH = 2;

    public WaterWheelBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(AXIS, Direction.Axis.X));
    }

    @Override
    public MapCodec<? extends RotatedPillarBlock> codec() {
        return CODEC;
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The wheel faces the player, so its axle runs across their view.
        return defaultBlockState().setValue(AXIS, context.getHorizontalDirection().getClockWise().getAxis());
    }

    @Override
    public boolean connects(Level level, BlockPos pos, BlockState state, Direction face) {
        return face.getAxis() == state.getValue(AXIS);
    }

    /** Flowing water blocks in the wheel's plane, capped at fullFlow (full speed). */
    public static int flow(Level level, BlockPos pos, BlockState state, int fullFlow) {
        Direction across = across(state);
        int flowing = 0;
        for (int up = -REACH; up <= REACH; up++) {
            for (int side = -REACH; side <= REACH; side++) {
                if ((up != 0 || side != 0) && flowing(level, pos.relative(across, side).above(up))) {
                    flowing++;
                }
            }
        }
        return Math.min(fullFlow, flowing);
    }

    /** 1 when more flowing water weighs on the positive side across the axle, else -1. */
    public static int direction(Level level, BlockPos pos, BlockState state) {
        Direction across = across(state);
        int balance = 0;
        for (int up = -REACH; up <= REACH; up++) {
            for (int side = 1; side <= REACH; side++) {
                if (flowing(level, pos.relative(across, side).above(up))) balance++;
                if (flowing(level, pos.relative(across, -side).above(up))) balance--;
            }
        }
        // A balanced wheel keeps the forward direction.
        return balance < 0 ? -1 : 1;
    }

    /** The horizontal direction across the axle, toward the wheel's positive side. */
    private static Direction across(BlockState state) {
        return state.getValue(AXIS) == Direction.Axis.X ? Direction.SOUTH : Direction.EAST;
    }

    private static boolean flowing(Level level, BlockPos pos) {
        FluidState fluid = level.getFluidState(pos);
        return fluid.is(FluidTags.WATER) && !fluid.isSource();
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new WaterWheelBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(Level level, BlockState state,
            BlockEntityType<T> type) {
        return level.isClientSide() ? null : (l, p, s, be) -> {
            if (be instanceof WaterWheelBlockEntity wheel) {
                wheel.serverTick((ServerLevel) l, p);
            }
        };
    }
}
