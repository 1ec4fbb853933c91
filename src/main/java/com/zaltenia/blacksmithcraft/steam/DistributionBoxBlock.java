/*
 * A kinetic block that joins the power network on all six faces, whatever its state or neighbours.
 * It reuses the shaft block entity under its own distributor type, and only the server ticks it,
 * through a ticker bound to that type.
 */
package com.zaltenia.blacksmithcraft.steam;

import com.zaltenia.blacksmithcraft.core.ModBlockEntities;
import com.zaltenia.blacksmithcraft.steam.power.KineticBlock;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

/** The distribution box: joins every face 1:1, splitting one drive among up to five takers. */
public class DistributionBoxBlock extends BaseEntityBlock implements KineticBlock {
    public static final MapCodec<DistributionBoxBlock> CODEC = simpleCodec(DistributionBoxBlock::new);

    public DistributionBoxBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    /**
     * Always true, so a network that reaches this block can branch out of any of its six faces.
     */
    @Override
    public boolean connects(Level level, BlockPos pos, BlockState state, Direction face) {
        return true;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // The shaft block entity is built with the distributor type, which must match the type
        // checked in the ticker below.
        return new ShaftBlockEntity(ModBlockEntities.DISTRIBUTOR, pos, state);
    }

    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(Level level, BlockState state,
            BlockEntityType<T> type) {
        // Clients get no ticker. On the server, createTickerHelper returns a ticker only when the
        // requested type is the distributor type, so any other block entity here is not ticked;
        // the ServerLevel cast holds because the client case was already excluded.
        return level.isClientSide() ? null
                : createTickerHelper(type, ModBlockEntities.DISTRIBUTOR,
                        (l, p, s, box) -> box.serverTick((ServerLevel) l, p, s));
    }
}
