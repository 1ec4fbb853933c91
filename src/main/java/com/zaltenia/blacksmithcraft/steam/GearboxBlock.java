/*
 * Models a toggleable two-mode gearbox for the kinetic power network. connects limits power links
 * to the two faces on the block's AXIS. faceRatio gives the negative face a 1:1 ratio and the
 * positive face 2 or 0.5, depending on FAST. A server-side right-click flips FAST, refreshes the
 * surrounding network and reports the new mode to the player.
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
 * The gearbox: transfers power along its axis only, ignoring the side faces.
 * <p>
 * The positive face has a ratio of 2 (fast) or 1/2 (strong); the negative
 * face is 1:1. Right-click toggles between the two modes.
 */
public class GearboxBlock extends RotatedPillarBlock implements KineticBlock {

    public static final MapCodec<GearboxBlock> CODEC = simpleCodec(GearboxBlock::new);

    /** true — fast (2x), false — strong (1/2x). */
    public static final BooleanProperty FAST = BooleanProperty.create("fast");

    public GearboxBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Setting FAST here works because the superclass constructor has already built the state
        // definition through createBlockStateDefinition, which adds FAST.
        registerDefaultState(defaultBlockState().setValue(FAST, true));
    }

    @Override public MapCodec<? extends RotatedPillarBlock> codec() { return CODEC; }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        // Without this, every getValue or setValue call on FAST would throw, because the property
        // would not be part of the state.
        builder.add(FAST);
    }

    @Override
    public boolean connects(Level level, BlockPos pos, BlockState state, Direction face) {
        // For an X-axis gearbox, only EAST and WEST link; the other four faces never carry power.
        return face.getAxis() == state.getValue(AXIS);
    }

    @Override
    public float faceRatio(BlockState state, Direction face) {
        // the negative face is a plain 1:1 shaft
        if (face.getAxisDirection() == Direction.AxisDirection.NEGATIVE) return 1f;
        // For an X-axis gearbox in fast mode, EAST (positive) returns 2 and WEST returns 1; in
        // strong mode EAST returns 0.5.
        return state.getValue(FAST) ? 2f : 0.5f;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                                               Player player, BlockHitResult hit) {
        if (!level.isClientSide()) {
            BlockState next = state.cycle(FAST);
            level.setBlockAndUpdate(pos, next);
            // The face ratios have just changed, so the power network at this position is
            // invalidated.
            PowerNetworks.invalidate(level, pos);
            // A higher pitch (1.3) signals the fast mode, a lower one (0.8) the strong mode.
            level.playSound(null, pos, SoundEvents.CHAIN_PLACE, SoundSource.BLOCKS,
                    0.8f, next.getValue(FAST) ? 1.3f : 0.8f);
            player.sendOverlayMessage(Component.translatable(
                    next.getValue(FAST) ? "message.blacksmithcraft.gearbox_fast"
                            : "message.blacksmithcraft.gearbox_strong"));
        }
        // SUCCESS is returned on both sides, while the state change happens only on the server.
        return InteractionResult.SUCCESS;
    }
}
