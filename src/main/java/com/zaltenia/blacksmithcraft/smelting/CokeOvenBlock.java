/*
 * Block for a coke oven whose fuel and output live in a CokeOvenBlockEntity, ticked only on the
 * server with the current state passed in. The block holds the facing set at placement and the LIT
 * flag. It routes coal in hand to insert and an empty hand to take, and answers FireTarget calls
 * by asking the entity. Item clicks the oven refuses return PASS, so the held item's own use runs
 * instead. World changes happen only on the server, while both sides report SUCCESS for handled
 * clicks.
 */
package com.zaltenia.blacksmithcraft.smelting;

import com.zaltenia.blacksmithcraft.core.ModBlockEntities;
import com.zaltenia.blacksmithcraft.world.early.FireTarget;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;

import org.jspecify.annotations.Nullable;

/**
 * The coke oven: coal goes in by hand, a fire drill lights it, and an empty hand takes the coke.
 * The fire shows at the FACING side.
 */
public class CokeOvenBlock extends BaseEntityBlock implements FireTarget {
    public static final MapCodec<CokeOvenBlock> CODEC = simpleCodec(CokeOvenBlock::new);
    /**
     * The shared horizontal facing, so only the four horizontal directions are valid values.
     */
    public static final EnumProperty<Direction> FACING = HorizontalDirectionalBlock.FACING;
    public static final BooleanProperty LIT = BlockStateProperties.LIT;

    public CokeOvenBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Every property needs a default; north and unlit hold until getStateForPlacement sets the
        // real facing.
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(LIT, false));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, LIT);
    }

    /**
     * Example: a player looking north gives NORTH as the horizontal direction, so the oven faces
     * SOUTH, back toward that player.
     */
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The fire door faces the player who places it.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new CokeOvenBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(Level level, BlockState state,
            BlockEntityType<T> type) {
        // The state s is passed on, so the entity can read or change FACING and LIT while it
        // ticks; the ServerLevel cast holds because clients get no ticker.
        return level.isClientSide() ? null
                : createTickerHelper(type, ModBlockEntities.COKE_OVEN,
                        (l, p, s, oven) -> oven.serverTick((ServerLevel) l, p, s));
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
            Player player, InteractionHand hand, BlockHitResult hit) {
        // Other items pass, so a fire drill reaches its own useOn; an empty hand takes the coke.
        if (!stack.is(Items.COAL) || !(level.getBlockEntity(pos) instanceof CokeOvenBlockEntity oven)) {
            // For example, holding a fire drill gives PASS, so the drill's own use runs and can
            // light the oven, while an empty hand gives TRY_WITH_EMPTY_HAND and reaches
            // useWithoutItem.
            return stack.isEmpty() ? InteractionResult.TRY_WITH_EMPTY_HAND : InteractionResult.PASS;
        }
        if (!level.isClientSide()) {
            oven.insert(player, stack);
            // getFirst throws on an empty list, so statusLines must hold at least one line; the
            // first appears above the hotbar after each insert.
            player.sendOverlayMessage(oven.statusLines().getFirst());
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
            BlockHitResult hit) {
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof CokeOvenBlockEntity oven) {
            // The block only routes the click; what comes out is decided by the entity's take.
            oven.take(player);
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public boolean canLight(Level level, BlockPos pos, BlockState state) {
        // A missing or foreign block entity means the oven cannot be lit.
        return level.getBlockEntity(pos) instanceof CokeOvenBlockEntity oven && oven.canLight();
    }

    @Override
    public void light(Level level, BlockPos pos, BlockState state) {
        if (level.getBlockEntity(pos) instanceof CokeOvenBlockEntity oven) {
            // No canLight check happens here; the entity's light decides the outcome.
            oven.light();
        }
    }
}
