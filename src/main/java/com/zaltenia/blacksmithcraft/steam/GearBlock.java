/*
 * A pillar block that takes part in the power network on the faces across its axis. Placement sets
 * AXIS, and connects reads it to decide which faces mesh. The block owns a shaft block entity of
 * the gear type, which the server ticks every tick.
 */
package com.zaltenia.blacksmithcraft.steam;

import com.zaltenia.blacksmithcraft.core.ModBlockEntities;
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
 * A gear turns power around a corner: it meshes on the four faces around its axis, 1:1, so a
 * shaft along X can drive one along Z. The end faces on its axis stay free.
 */
public class GearBlock extends RotatedPillarBlock implements KineticBlock, EntityBlock {
    public static final MapCodec<GearBlock> CODEC = simpleCodec(GearBlock::new);

    public GearBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public MapCodec<? extends RotatedPillarBlock> codec() {
        return CODEC;
    }

    @Override
    public boolean connects(Level level, BlockPos pos, BlockState state, Direction face) {
        // A face connects when its axis differs from the gear's. With AXIS = Y, north, south, east
        // and west return true, while up and down return false.
        return face.getAxis() != state.getValue(AXIS);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Same block entity class as a shaft, but registered under the gear type.
        return new ShaftBlockEntity(ModBlockEntities.GEAR, pos, state);
    }

    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(Level level, BlockState state,
            BlockEntityType<T> type) {
        // This ticker is not bound to a block entity type. The instanceof check runs at each tick
        // and skips anything at this position that is not a ShaftBlockEntity. Clients get no
        // ticker, so the cast to ServerLevel is sound.
        return level.isClientSide() ? null : (l, p, s, be) -> {
            if (be instanceof ShaftBlockEntity gear) {
                gear.serverTick((ServerLevel) l, p, s);
            }
        };
    }
}
