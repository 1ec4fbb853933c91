package com.zaltenia.blacksmithcraft.steam;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.cauldron.CauldronInteraction;
import net.minecraft.world.level.block.AbstractCauldronBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The empty copper cauldron. Its interactions (a water bucket fills it into the copper water
 * cauldron) are filled in by {@link CopperCauldrons#register}.
 */
public class CopperCauldronBlock extends AbstractCauldronBlock {
    public static final MapCodec<CopperCauldronBlock> CODEC = simpleCodec(CopperCauldronBlock::new);

    public CopperCauldronBlock(BlockBehaviour.Properties properties) {
        super(properties, new CauldronInteraction.Dispatcher());
    }

    @Override
    protected MapCodec<? extends AbstractCauldronBlock> codec() {
        return CODEC;
    }

    @Override
    public boolean isFull(BlockState state) {
        return false;
    }
}
