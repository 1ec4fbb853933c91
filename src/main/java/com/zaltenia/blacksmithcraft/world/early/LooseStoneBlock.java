/*
 * Defines a small stone block lying on the floor that stays only on ground in the
 * LOOSE_STONE_GROUND tag; canSurvive checks just the block below, and updateShape turns the stone
 * into air when that block changes and no longer qualifies.
 */
package com.zaltenia.blacksmithcraft.world.early;

import com.zaltenia.blacksmithcraft.core.ModTags;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A loose stone lying on open ground, the first source of rocks. It rests only on the
 * ground the loose_stone_ground tag names, and is flat enough to walk over.
 */
public class LooseStoneBlock extends Block {
	public static final MapCodec<LooseStoneBlock> CODEC = simpleCodec(LooseStoneBlock::new);
	/**
	 * In pixels this spans 3 to 13 on x and z and 0 to 4 on y: a 10 by 10 patch, centred, a
	 * quarter of a block tall.
	 */
	private static final VoxelShape SHAPE = Block.box(3, 0, 3, 13, 4, 13);

	public LooseStoneBlock(BlockBehaviour.Properties properties) {
		super(properties);
	}

	@Override
	protected MapCodec<? extends Block> codec() {
		return CODEC;
	}

	@Override
	protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		return SHAPE;
	}

	@Override
	protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
		// Only the block directly below is checked; the sides and the block above play no part.
		return level.getBlockState(pos.below()).is(ModTags.LOOSE_STONE_GROUND);
	}

	@Override
	protected BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess ticks, BlockPos pos,
			Direction direction, BlockPos neighborPos, BlockState neighborState, RandomSource random) {
		// Survival is rechecked only when the neighbour below changes; an update from any other
		// side goes to the default handling, so a stone kept there stays put until the block below
		// changes again.
		return direction == Direction.DOWN && !state.canSurvive(level, pos)
				? Blocks.AIR.defaultBlockState()
				: super.updateShape(state, level, ticks, pos, direction, neighborPos, neighborState, random);
	}
}
