/*
 * A pillar block that acts as a switchable shaft link for the power network. connects tells the
 * network which faces join, and useWithoutItem flips ENGAGED, saves the state and invalidates the
 * network at this position so it is rebuilt. The click also plays a pitched sound and shows an
 * overlay message.
 */
package com.zaltenia.blacksmithcraft.steam;

import com.zaltenia.blacksmithcraft.steam.power.KineticBlock;
import com.zaltenia.blacksmithcraft.steam.power.PowerNetworks;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The clutch: a 1:1 link along its axis while engaged; disengaged, it cuts the line in two.
 * Right-click engages and disengages it.
 */
public class ClutchBlock extends RotatedPillarBlock implements KineticBlock {
    public static final MapCodec<ClutchBlock> CODEC = simpleCodec(ClutchBlock::new);
    public static final BooleanProperty ENGAGED = BooleanProperty.create("engaged");

    public ClutchBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Starts from the pillar default, whose AXIS is y, then sets ENGAGED, so a newly built
        // clutch transmits.
        registerDefaultState(defaultBlockState().setValue(ENGAGED, true));
    }

    @Override
    public MapCodec<? extends RotatedPillarBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // super adds AXIS; without this call the block would have ENGAGED alone and connects could
        // not read AXIS.
        super.createBlockStateDefinition(builder);
        builder.add(ENGAGED);
    }

    @Override
    public boolean connects(Level level, BlockPos pos, BlockState state, Direction face) {
        // Example: an x-axis clutch links on EAST and WEST only while engaged. Disengaged, it
        // links on no face, which splits the line.
        return state.getValue(ENGAGED) && face.getAxis() == state.getValue(AXIS);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                                               Player player, BlockHitResult hit) {
        if (!level.isClientSide()) {
            BlockState next = state.cycle(ENGAGED);
            level.setBlockAndUpdate(pos, next);
            // After the state change, so the rebuilt network sees the new link.
            PowerNetworks.invalidate(level, pos);
            // Pitch 1.2 on engaging and 0.8 on disengaging.
            level.playSound(null, pos, SoundEvents.IRON_TRAPDOOR_CLOSE, SoundSource.BLOCKS,
                    0.6f, next.getValue(ENGAGED) ? 1.2f : 0.8f);
            // Translation keys are used here, so the text comes from the language files.
            player.sendOverlayMessage(Component.translatable(
                    next.getValue(ENGAGED) ? "message.blacksmithcraft.clutch_engaged"
                            : "message.blacksmithcraft.clutch_disengaged"));
        }
        return InteractionResult.SUCCESS;
    }
}
