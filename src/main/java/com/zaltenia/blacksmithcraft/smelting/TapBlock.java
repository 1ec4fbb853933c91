/*
 * Block-only tap with no entity: it stores a horizontal facing and an OPEN flag. A bare-hand click
 * on the server toggles OPEN, saves the new state and plays a sound pitched by the result. This
 * class only stores and toggles the flag.
 */
package com.zaltenia.blacksmithcraft.smelting;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The furnace tap: set beside a furnace, it pours the hot crucible into the mold below it while
 * OPEN. Right-click opens and closes it.
 */
public class TapBlock extends HorizontalDirectionalBlock {
    public static final MapCodec<TapBlock> CODEC = simpleCodec(TapBlock::new);
    /**
     * A custom flag stored in the block state, so it survives reloads with no block entity.
     */
    public static final BooleanProperty OPEN = BooleanProperty.create("open");

    public TapBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Both properties are added in createBlockStateDefinition, which the Block constructor
        // runs before this line.
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(OPEN, false));
    }

    @Override
    protected MapCodec<? extends HorizontalDirectionalBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, OPEN);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The spout points toward the player, away from the furnace it is set against.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
            BlockHitResult hit) {
        if (!level.isClientSide()) {
            // cycle flips the boolean, so each click alternates between closed and open.
            BlockState next = state.cycle(OPEN);
            level.setBlockAndUpdate(pos, next);
            // Pitch 1.2 on opening and 0.8 on closing, so the one sound tells the two apart.
            level.playSound(null, pos, SoundEvents.IRON_TRAPDOOR_OPEN, SoundSource.BLOCKS, 0.6F,
                    next.getValue(OPEN) ? 1.2F : 0.8F);
        }
        // Both sides report SUCCESS; only the server changes the block.
        return InteractionResult.SUCCESS;
    }
}
