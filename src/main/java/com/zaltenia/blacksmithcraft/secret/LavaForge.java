package com.zaltenia.blacksmithcraft.secret;

import com.zaltenia.blacksmithcraft.Blacksmithcraft;
import com.zaltenia.blacksmithcraft.core.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

/** The lava forge structure: the forge sits on an iron grate above a basin, and the basin
* is surrounded by a ring of lava forge bricks and an outer ring of lava forge rim blocks. */
public final class LavaForge {
    /** Forge id of the lava forge. */
    public static final Identifier ID = Blacksmithcraft.id("lava");

    public static final TagKey<Block> BRICKS =
            TagKey.create(Registries.BLOCK, Blacksmithcraft.id("lava_forge_bricks"));
    public static final TagKey<Block> RIM =
            TagKey.create(Registries.BLOCK, Blacksmithcraft.id("lava_forge_rim"));

    private LavaForge() {
    }

    /** The basin under the forge if the grate and both rings around the basin are in place,
    * otherwise null. */
    public static BasinBlockEntity basin(Level level, BlockPos forge) {
        // The grate is directly under the forge and the basin is directly under the grate, two
        // blocks below the forge.
        BlockPos grate = forge.below();
        BlockPos basinPos = grate.below();
        if (!level.getBlockState(grate).is(ModBlocks.IRON_GRATE)
                || !(level.getBlockEntity(basinPos) instanceof BasinBlockEntity basin)) {
            return null;
        }
        // This scans the 5x5 layer at basin height. Chebyshev distance 1 is the 8 bricks around
        // the basin and distance 2 is the 16 rim blocks. All 24 must match or there is no basin.
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                int ring = Math.max(Math.abs(dx), Math.abs(dz));
                if (ring == 0) {
                    continue;
                }
                TagKey<Block> needed = ring == 1 ? BRICKS : RIM;
                if (!level.getBlockState(basinPos.offset(dx, 0, dz)).is(needed)) {
                    return null;
                }
            }
        }
        return basin;
    }
}
