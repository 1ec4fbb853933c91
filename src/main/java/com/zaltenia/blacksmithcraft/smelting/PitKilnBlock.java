/*
 * Block for a pit kiln that fires clay, with its contents and burn held in a PitKilnBlockEntity
 * ticked only on the server. A held item is accepted when ClayFiring knows a fired version of it
 * or the entity gives it a fuel value. An empty hand empties the kiln, and FireTarget calls are
 * answered by asking the entity. World changes happen only on the server, while both sides report
 * SUCCESS once a click is accepted.
 */
package com.zaltenia.blacksmithcraft.smelting;

import com.zaltenia.blacksmithcraft.core.ModBlockEntities;
import com.zaltenia.blacksmithcraft.world.early.FireTarget;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

import org.jspecify.annotations.Nullable;

/**
 * The pit kiln: raw clay pieces and fuel go in by hand, a fire drill lights it, and an empty
 * hand takes every piece back out. FILLED shows whether pieces are inside.
 */
public class PitKilnBlock extends BaseEntityBlock implements FireTarget {
    public static final MapCodec<PitKilnBlock> CODEC = simpleCodec(PitKilnBlock::new);
    public static final BooleanProperty LIT = BlockStateProperties.LIT;
    /**
     * A custom flag next to the shared LIT, giving the block four states in all.
     */
    public static final BooleanProperty FILLED = BooleanProperty.create("filled");

    public PitKilnBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(LIT, false).setValue(FILLED, false));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(LIT, FILLED);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new PitKilnBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(Level level, BlockState state,
            BlockEntityType<T> type) {
        // The state s is passed on so the entity can update LIT and FILLED while it ticks; clients
        // get no ticker, which keeps the cast safe to make.
        return level.isClientSide() ? null
                : createTickerHelper(type, ModBlockEntities.PIT_KILN,
                        (l, p, s, kiln) -> kiln.serverTick((ServerLevel) l, p, s));
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
            Player player, InteractionHand hand, BlockHitResult hit) {
        // Pieces and fuel go in. Anything the kiln refuses passes, so a fire drill reaches its own
        // useOn; an empty hand takes the pieces out.
        if (!(level.getBlockEntity(pos) instanceof PitKilnBlockEntity kiln)
                || ClayFiring.firedVersion(stack.getItem()).isEmpty() && PitKilnBlockEntity.fuelValue(stack) == 0) {
            return stack.isEmpty() ? InteractionResult.TRY_WITH_EMPTY_HAND : InteractionResult.PASS;
        }
        // insert reports whether anything went in: the status line shows only then, but SUCCESS is
        // returned either way, and getFirst needs statusLines to be non-empty.
        if (!level.isClientSide() && kiln.insert(player, stack)) {
            player.sendOverlayMessage(kiln.statusLines().getFirst());
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
            BlockHitResult hit) {
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof PitKilnBlockEntity kiln) {
            // Every piece comes out at once, unlike the single take of the other ovens.
            kiln.takeAll(player);
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public boolean canLight(Level level, BlockPos pos, BlockState state) {
        // A missing or foreign block entity means the kiln cannot be lit.
        return level.getBlockEntity(pos) instanceof PitKilnBlockEntity kiln && kiln.canLight();
    }

    @Override
    public void light(Level level, BlockPos pos, BlockState state) {
        if (level.getBlockEntity(pos) instanceof PitKilnBlockEntity kiln) {
            // The entity's light decides what happens; no canLight check is made here.
            kiln.light();
        }
    }
}
