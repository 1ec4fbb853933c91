/** Stand-in for Minecraft's LevelReader: only what Blacksmithcraft calls. */
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.Heightmap;

public interface LevelReader extends BlockGetter {
    boolean isClientSide();

    Holder<Biome> getBiome(BlockPos pos);

    int getHeight(Heightmap.Types type, int x, int z);

    /**
     * Build limits are fixed at -64 to 319 here, while Minecraft takes them from the dimension
     * type.
     */
    default int getMinY() {
        return -64;
    }

    default int getMaxY() {
        return 319;
    }

    default boolean isEmptyBlock(BlockPos pos) {
        return getBlockState(pos).isAir();
    }

    default boolean isOutsideBuildHeight(BlockPos pos) {
        return pos.getY() < getMinY() || pos.getY() > getMaxY();
    }

    default boolean hasChunkAt(BlockPos pos) {
        return true;
    }

    default boolean canSeeSky(BlockPos pos) {
        for (int y = pos.getY() + 1; y <= getMaxY(); y++) {
            if (!getBlockState(new BlockPos(pos.getX(), y, pos.getZ())).isAir()) {
                return false;
            }
        }
        return true;
    }
}
