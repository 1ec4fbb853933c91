package com.zaltenia.blacksmithcraft.steam;

import com.zaltenia.blacksmithcraft.core.ModBlocks;

import net.minecraft.world.level.block.Block;

import org.jspecify.annotations.Nullable;

/**
 * Retired machine blocks and the blocks that replace them.
 */
public final class LegacyMachines {
    private LegacyMachines() {
    }

    /**
     * The block that replaces a retired one, or null if the block is not retired.
     */
    public static @Nullable Block replacement(Block block) {
        // The steam bellows is the only retired block; every other block gives null.
        return block == ModBlocks.STEAM_BELLOWS ? ModBlocks.HYDRAULIC_BELLOWS : null;
    }
}
