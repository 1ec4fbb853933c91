/*
 * Block for an oil press whose work lives in SeedPressBlockEntity, with a server-only ticker
 * driving it over time. A click routes by the held item: oil seeds go to insert, a glass bottle
 * goes to fill, and anything else falls through to a single crank through useWithoutItem. The
 * block has no state properties, so one default state serves every press.
 */
package com.zaltenia.blacksmithcraft.smelting;

import com.zaltenia.blacksmithcraft.core.ModBlockEntities;
import com.zaltenia.blacksmithcraft.core.ModTags;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jspecify.annotations.Nullable;

/**
 * The seed press: oil seeds go in, an empty hand turns the crank (or mechanical power does, see
 * the ticker), and a glass bottle draws off one bottle of oil.
 */
public class SeedPressBlock extends BaseEntityBlock {
    public static final MapCodec<SeedPressBlock> CODEC = simpleCodec(SeedPressBlock::new);

    public SeedPressBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new SeedPressBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(Level level, BlockState state,
            BlockEntityType<T> type) {
        // The client gets no ticker; on the server the helper matches SEED_PRESS, and the cast
        // holds because clients are excluded.
        return level.isClientSide() ? null
                : createTickerHelper(type, ModBlockEntities.SEED_PRESS,
                        (l, p, s, press) -> press.serverTick((ServerLevel) l, p));
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
            Player player, InteractionHand hand, BlockHitResult hit) {
        // Tested once and reused below to choose between insert and fill.
        boolean seeds = stack.is(ModTags.OIL_SEEDS);
        // A missing press entity, or any item other than seeds or a bottle, takes the empty-hand
        // path, which for the main hand runs useWithoutItem and cranks.
        if (!(seeds || stack.is(Items.GLASS_BOTTLE)) || !(level.getBlockEntity(pos) instanceof SeedPressBlockEntity press)) {
            return InteractionResult.TRY_WITH_EMPTY_HAND;
        }
        if (!level.isClientSide()) {
            if (seeds) {
                press.insert(player, stack);
            } else {
                // fill gets the bottle stack; whether any oil is drawn depends on the entity.
                press.fill(player, stack);
            }
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
            BlockHitResult hit) {
        // One crank per click.
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof SeedPressBlockEntity press) {
            // The server does the crank; the client only reports SUCCESS.
            press.press(player);
        }
        return InteractionResult.SUCCESS;
    }
}
