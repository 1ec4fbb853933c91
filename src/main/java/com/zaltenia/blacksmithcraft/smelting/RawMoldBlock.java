/*
 * Defines a plain block for unfired molds whose outline is the shape passed in, plus a helper that
 * removes such a block with a shatter sound.
 */
package com.zaltenia.blacksmithcraft.smelting;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** An unfired mold: a simple block with a fixed shape that can be shattered. */
public class RawMoldBlock extends Block {
	private final VoxelShape shape;
	private final MapCodec<RawMoldBlock> codec;

	public RawMoldBlock(VoxelShape shape, BlockBehaviour.Properties properties) {
		super(properties);
		this.shape = shape;
		// The codec captures this instance's shape, so a block rebuilt from properties gets the
		// same outline.
		this.codec = simpleCodec(p -> new RawMoldBlock(shape, p));
	}

	@Override
	protected MapCodec<? extends Block> codec() {
		return codec;
	}

	@Override
	protected VoxelShape getShape(
			BlockState state,
			BlockGetter level,
			BlockPos pos,
			CollisionContext context
	) {
		return shape;
	}

	/** Breaks the mold without drops and plays a shatter sound. */
	public static void shatter(ServerLevel level, BlockPos pos) {
		// Passing false means nothing drops, so the mold's material is lost.
		level.destroyBlock(pos, false);
		// A null player makes the sound audible to everyone nearby, including whoever caused the
		// break.
		level.playSound(null, pos, SoundEvents.DECORATED_POT_SHATTER,
				SoundSource.BLOCKS, 1.0F, 1.0F);
	}
}
