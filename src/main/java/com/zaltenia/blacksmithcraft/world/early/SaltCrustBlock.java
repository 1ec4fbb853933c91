/*
 * Defines a one-pixel salt crust covering a whole block's top that stays only on ground in the
 * SALT_CRUST_GROUND tag, and turns into air when an update from below finds the supporting block
 * no longer in that tag.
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
 * A thin crust of salt left on dry ground and shores. It rests only on the ground the
 * salt_crust_ground tag names.
 */
public class SaltCrustBlock extends Block {
	public static final MapCodec<SaltCrustBlock> CODEC = simpleCodec(SaltCrustBlock::new);
	/**
	 * The full 16 by 16 footprint and only 1 pixel of height make the crust a thin layer over the
	 * block beneath.
	 */
	private static final VoxelShape SHAPE = Block.box(0, 0, 0, 16, 1, 16);

	public SaltCrustBlock(BlockBehaviour.Properties properties) {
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
		// Support depends on the block directly below alone.
		return level.getBlockState(pos.below()).is(ModTags.SALT_CRUST_GROUND);
	}

	@Override
	protected BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess ticks, BlockPos pos,
			Direction direction, BlockPos neighborPos, BlockState neighborState, RandomSource random) {
		// Survival is rechecked only for an update from below; changes on any other side go to the
		// default handling and leave the crust in place.
		return direction == Direction.DOWN && !this.canSurvive(state, level, pos)
				? Blocks.AIR.defaultBlockState()
				: super.updateShape(state, level, ticks, pos, direction, neighborPos, neighborState, random);
	}
}
