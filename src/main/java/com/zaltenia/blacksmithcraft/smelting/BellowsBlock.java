/*
 * A facing block that, when used with an empty hand, drives a furnace or a coal forge on the
 * server. useWithoutItem first looks for a primitive furnace that uses bellows: the one in front,
 * else any horizontally adjacent one. If there is none, it pumps a coal forge directly in front,
 * and otherwise shows the player an overlay message. Only a pump call that returns true plays the
 * puff of sound and particles and the block entity's pump animation.
 */
package com.zaltenia.blacksmithcraft.smelting;

import com.zaltenia.blacksmithcraft.forge.CoalForgeBlockEntity;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * 风箱 (Bellows):使用时向朝向或相邻的需风箱炉子送风;若无,则为正前方的煤炉鼓风。
 */
public class BellowsBlock extends HorizontalDirectionalBlock implements EntityBlock {

    public static final MapCodec<BellowsBlock> CODEC = simpleCodec(BellowsBlock::new);

    /**
     * Measured in sixteenths of a block: 12 wide, 12 deep and 10 tall, centred, and the same for
     * every facing.
     */
    private static final VoxelShape SHAPE = Block.box(2, 0, 2, 14, 10, 14);

    public BellowsBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected MapCodec<? extends HorizontalDirectionalBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The front takes the player's horizontal facing, so the nozzle points away from the
        // player who placed it.
        return this.defaultBlockState().setValue(FACING, context.getHorizontalDirection());
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                                                Player player, BlockHitResult hitResult) {
        // The client returns success without acting; furnace and forge state is changed only on
        // the server.
        if (!(level instanceof ServerLevel serverLevel)) {
            return InteractionResult.SUCCESS;
        }
        // Bellows-driven furnaces are pumped directly.
        PrimitiveFurnaceBlockEntity target = furnace(level, pos, state);
        if (target == null) {
            // Otherwise, stoke a coal forge directly in front.
            if (level.getBlockEntity(pos.relative(state.getValue(FACING))) instanceof CoalForgeBlockEntity forge) {
                // The wind effects play only when the forge accepts the pump; a refused pump still
                // returns success with no message.
                if (forge.pump(level.getGameTime(), 1.0f)) {
                    pumped(serverLevel, pos, state);
                }
                return InteractionResult.SUCCESS;
            }
            // Reached only when neither a bellows-driven furnace nearby nor a coal forge in front
            // was found.
            player.sendOverlayMessage(Component.translatable("message.blacksmithcraft.bellows_no_furnace"));
            return InteractionResult.SUCCESS;
        }
        // A furnace takes precedence over a forge in front, and effects again depend on the pump
        // being accepted.
        if (target.pump(level.getGameTime())) {
            pumped(serverLevel, pos, state);
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new BellowsBlockEntity(pos, state);
    }

    private static void pumped(ServerLevel level, BlockPos pos, BlockState state) {
        puff(level, pos, state);
        // The animation is skipped when the block entity at this position is not a bellows.
        if (level.getBlockEntity(pos) instanceof BellowsBlockEntity bellows) {
            bellows.playPump();
        }
    }

    /** The small puff of wind: a breath sound and a few cloud particles from the nozzle. */
    public static void puff(ServerLevel level, BlockPos pos, BlockState state) {
        // A null player sends the sound to everyone nearby; the pitch varies randomly between 0.6
        // and 0.8.
        level.playSound(null, pos, SoundEvents.HORSE_BREATHE, SoundSource.BLOCKS,
                0.8f, 0.6f + level.getRandom().nextFloat() * 0.2f);
        Direction facing = state.getValue(FACING);
        // The particles start half a block out along the facing and 0.3 up; facing east (step X of
        // 1) puts x at pos + 1.0, on the east face. The call sends three particles with a spread
        // of 0.05 and a speed of 0.02.
        level.sendParticles(ParticleTypes.POOF,
                pos.getX() + 0.5 + facing.getStepX() * 0.5,
                pos.getY() + 0.3,
                pos.getZ() + 0.5 + facing.getStepZ() * 0.5,
                3, 0.05, 0.05, 0.05, 0.02);
    }

    /** The furnace this bellows can drive: one it faces, else an adjacent one. */
    private static PrimitiveFurnaceBlockEntity furnace(Level level, BlockPos pos, BlockState state) {
        // A furnace that is in front but does not use bellows is passed over, and the loop below
        // then takes the first qualifying neighbour in the horizontal plane's order.
        if (level.getBlockEntity(pos.relative(state.getValue(FACING))) instanceof PrimitiveFurnaceBlockEntity direct
                && direct.usesBellows()) {
            return direct;
        }
        for (Direction side : Direction.Plane.HORIZONTAL) {
            if (level.getBlockEntity(pos.relative(side)) instanceof PrimitiveFurnaceBlockEntity near
                    && near.usesBellows()) {
                return near;
            }
        }
        return null;
    }
}
