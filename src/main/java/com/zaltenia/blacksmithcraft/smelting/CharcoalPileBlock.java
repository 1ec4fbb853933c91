/*
 * Block for a log pile that becomes charcoal, with its contents held in a CharcoalPileBlockEntity
 * that ticks only on the server. A pile first appears through the global use-block hook set up in
 * register, which places the block and hands the held logs to the new entity. After that, logs in
 * hand feed the pile, an empty hand takes from it, and FireTarget calls from a fire source reach
 * canLight and light. Every world change runs server-side, while both sides report SUCCESS so the
 * click is consumed.
 */
package com.zaltenia.blacksmithcraft.smelting;

import com.zaltenia.blacksmithcraft.core.ModBlockEntities;
import com.zaltenia.blacksmithcraft.core.ModBlocks;
import com.zaltenia.blacksmithcraft.world.early.FireTarget;
import com.mojang.serialization.MapCodec;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.ItemTags;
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
 * A pile of logs that smoulders into charcoal once lit and covered. It has no creative entry:
 * a sneaking player stacks logs on the top of a block to start one (see {@link #register}).
 */
public class CharcoalPileBlock extends BaseEntityBlock implements FireTarget {
    public static final MapCodec<CharcoalPileBlock> CODEC = simpleCodec(CharcoalPileBlock::new);
    public static final BooleanProperty LIT = BlockStateProperties.LIT;

    public CharcoalPileBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(LIT, false));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(LIT);
    }

    /**
     * Sneak-use with burnable logs on the top face of a block, with air above it, starts a pile
     * there holding one log. Any other use passes.
     */
    public static void register() {
        // Each call adds one listener to the Fabric event, which runs before the block's own use
        // handling; PASS lets normal handling go ahead.
        UseBlockCallback.EVENT.register((player, level, hand, hit) -> {
            ItemStack stack = player.getItemInHand(hand);
            // The pile goes in the space above the clicked block, which is why the checks below
            // require the top face and air there.
            BlockPos above = hit.getBlockPos().above();
            // All six must hold: sneaking, not a spectator, top face clicked, a burnable log in
            // hand, air above, and permission to build there. Failing any one leaves the click to
            // normal handling.
            if (!player.isSecondaryUseActive() || player.isSpectator() || hit.getDirection() != Direction.UP
                    || !stack.is(ItemTags.LOGS_THAT_BURN) || !level.getBlockState(above).isAir()
                    || !player.mayUseItemAt(above, Direction.UP, stack)) {
                return InteractionResult.PASS;
            }
            if (!level.isClientSide()) {
                // Placing the block first creates its entity, which the next line fetches to
                // receive the logs.
                level.setBlockAndUpdate(above, ModBlocks.CHARCOAL_PILE.defaultBlockState());
                if (level.getBlockEntity(above) instanceof CharcoalPileBlockEntity pile) {
                    // The held stack is passed as is; the entity decides how much it takes from
                    // it.
                    pile.insert(player, stack);
                }
                level.playSound(null, above, SoundEvents.WOOD_PLACE, SoundSource.BLOCKS, 1.0F, 0.9F);
            }
            // SUCCESS on both sides stops the event, so the log item does not also go through its
            // own use.
            return InteractionResult.SUCCESS;
        });
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new CharcoalPileBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(Level level, BlockState state,
            BlockEntityType<T> type) {
        // No ticker on the client. On the server the helper yields one only when the type is
        // CHARCOAL_PILE, and the cast to ServerLevel holds because the client case is already
        // excluded.
        return level.isClientSide() ? null
                : createTickerHelper(type, ModBlockEntities.CHARCOAL_PILE,
                        (l, p, s, pile) -> pile.serverTick((ServerLevel) l, p));
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
            Player player, InteractionHand hand, BlockHitResult hit) {
        // More logs go on the pile. Other items pass, so a fire drill reaches its own useOn; an
        // empty hand takes the charcoal.
        if (!stack.is(ItemTags.LOGS_THAT_BURN) || !(level.getBlockEntity(pos) instanceof CharcoalPileBlockEntity pile)) {
            // TRY_WITH_EMPTY_HAND lets useWithoutItem run next, but PASS does not, so a held
            // non-log item never takes from the pile.
            return stack.isEmpty() ? InteractionResult.TRY_WITH_EMPTY_HAND : InteractionResult.PASS;
        }
        if (!level.isClientSide()) {
            pile.insert(player, stack);
            // getFirst throws on an empty list, so statusLines must return at least one line; the
            // first is shown above the hotbar after each insert.
            player.sendOverlayMessage(pile.statusLines().getFirst());
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
            BlockHitResult hit) {
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof CharcoalPileBlockEntity pile) {
            // The block only routes the click; what is taken and when is up to the entity's take.
            pile.take(player);
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public boolean canLight(Level level, BlockPos pos, BlockState state) {
        // A missing or foreign block entity means the pile cannot be lit.
        return level.getBlockEntity(pos) instanceof CharcoalPileBlockEntity pile && pile.canLight();
    }

    @Override
    public void light(Level level, BlockPos pos, BlockState state) {
        if (level.getBlockEntity(pos) instanceof CharcoalPileBlockEntity pile) {
            // No canLight check happens here; the entity's light decides what lighting does.
            pile.light();
        }
    }
}
