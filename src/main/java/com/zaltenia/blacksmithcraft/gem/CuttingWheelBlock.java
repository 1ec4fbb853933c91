package com.zaltenia.blacksmithcraft.gem;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The gem cutting wheel. Right-click with a raw gem in the main hand and a cutting template in
 * the off hand starts a cut; Cutting checks the hands and explains what is missing.
 */
public class CuttingWheelBlock extends Block {
    public static final MapCodec<CuttingWheelBlock> CODEC = simpleCodec(CuttingWheelBlock::new);

    public CuttingWheelBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
            BlockHitResult hit) {
        // Reached with a held gem too: the default useItemOn falls through to the empty hand.
        if (player instanceof ServerPlayer serverPlayer) {
            Cutting.open(serverPlayer);
        }
        return InteractionResult.SUCCESS;
    }
}
