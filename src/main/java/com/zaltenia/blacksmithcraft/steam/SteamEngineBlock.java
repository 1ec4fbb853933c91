/*
 * A steam engine block with a horizontal FACING. FACING is set at placement from the player's view
 * and read by connects, so only that one face joins the power network. The engine's work is done
 * by SteamEngineBlockEntity, which the server ticks with the current state.
 */
package com.zaltenia.blacksmithcraft.steam;

import com.zaltenia.blacksmithcraft.core.ModBlockEntities;
import com.zaltenia.blacksmithcraft.steam.power.KineticBlock;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;

import org.jspecify.annotations.Nullable;

/**
 * The steam engine: burns steam from its tank into force, delivered to the shaft at its FACING
 * face. Steam arrives through pipes on any side.
 */
public class SteamEngineBlock extends BaseEntityBlock implements KineticBlock {
    public static final MapCodec<SteamEngineBlock> CODEC = simpleCodec(SteamEngineBlock::new);
    /**
     * Shares the vanilla horizontal FACING property, so the engine can face only north, south,
     * east or west, never up or down.
     */
    public static final EnumProperty<Direction> FACING = HorizontalDirectionalBlock.FACING;

    public SteamEngineBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // NORTH is used only when a state is built without placement, since getStateForPlacement
        // overrides it.
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // FACING must be registered here, or the constructor's setValue would fail on a state that
        // lacks it.
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The drive face points where the player looks, toward the shaft it will turn.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection());
    }

    @Override
    public boolean connects(Level level, BlockPos pos, BlockState state, Direction face) {
        // With FACING = EAST, only the east face returns true; the other five faces, the back
        // included, stay out of the network.
        return face == state.getValue(FACING);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // The block entity does the steam-to-force work; this block only supplies its facing and
        // connections.
        return new SteamEngineBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(Level level, BlockState state,
            BlockEntityType<T> type) {
        // Clients get no ticker. On the server a ticker is returned only for the STEAM_ENGINE
        // type, and it passes the state so the engine can read its FACING.
        return level.isClientSide() ? null
                : createTickerHelper(type, ModBlockEntities.STEAM_ENGINE,
                        (l, p, s, engine) -> engine.serverTick((ServerLevel) l, p, s));
    }
}
