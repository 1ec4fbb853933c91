package com.zaltenia.blacksmithcraft.world.early;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Opt-in target for the fire drill. A block that lights differently than a
 * vanilla campfire carries this, and the drill asks it whether and how it
 * lights instead of setting the campfire state.
 */
public interface FireTarget {
	/**
	 * Called at the start, every few ticks and again at the finish of one use, so it needs to give
	 * the same answer without side effects.
	 */
	boolean canLight(Level level, BlockPos pos, BlockState state);

	/**
	 * Called only on the server, after canLight held at the finish and the success roll passed.
	 */
	void light(Level level, BlockPos pos, BlockState state);
}
