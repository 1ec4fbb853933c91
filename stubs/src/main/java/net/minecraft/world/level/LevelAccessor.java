/** Stand-in for Minecraft's LevelAccessor: only what Blacksmithcraft calls. */
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

public interface LevelAccessor extends LevelReader, ScheduledTickAccess {
    boolean setBlock(BlockPos pos, BlockState state, int flags);

    boolean removeBlock(BlockPos pos, boolean movedByPiston);

    boolean destroyBlock(BlockPos pos, boolean dropBlock);

    RandomSource getRandom();

    MinecraftServer getServer();

    long getGameTime();

    /**
     * This returns game time, unlike Minecraft, which reads the day time.
     */
    default long dayTime() {
        return getGameTime();
    }
}
