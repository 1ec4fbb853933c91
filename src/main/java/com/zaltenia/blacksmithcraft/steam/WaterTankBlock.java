/*
 * Defines a tank cell block whose FILL state shows how full its layer looks, ticks its
 * WaterTankBlockEntity on the server, and routes item use through the static bucket helper with
 * the entity's SimpleTank. bucket first screens the held item, returns early on the client, then
 * on the server moves 1000 mB in or out when the tank has room or content, swaps or hands out
 * buckets for players without infinite materials, plays the matching sound and marks the block
 * entity changed.
 */
package com.zaltenia.blacksmithcraft.steam;

import com.zaltenia.blacksmithcraft.core.ModBlockEntities;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;

import org.jspecify.annotations.Nullable;

/**
 * A water tank cell. Stacked cells share one tank; FILL (0 to 8) is how full this cell's layer
 * looks. Buckets fill and empty it a whole bucket (1000 mB) at a time.
 */
public class WaterTankBlock extends BaseEntityBlock {
    public static final MapCodec<WaterTankBlock> CODEC = simpleCodec(WaterTankBlock::new);
    public static final IntegerProperty FILL = IntegerProperty.create("fill", 0, 8);

    public WaterTankBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // New cells start in the empty look, FILL 0.
        registerDefaultState(stateDefinition.any().setValue(FILL, 0));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FILL);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new WaterTankBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(Level level, BlockState state,
            BlockEntityType<T> type) {
        return level.isClientSide() ? null
                : createTickerHelper(type, ModBlockEntities.WATER_TANK,
                        (l, p, s, tank) -> tank.serverTick((ServerLevel) l, p));
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
            Player player, InteractionHand hand, BlockHitResult hit) {
        // Without the expected block entity at pos, the use is passed on to the empty-hand
        // handling instead of touching any tank.
        if (!(level.getBlockEntity(pos) instanceof WaterTankBlockEntity tank)) {
            return InteractionResult.TRY_WITH_EMPTY_HAND;
        }
        // The vanilla water bucket counts as the full item here, with the vanilla empty and fill
        // sounds.
        return bucket(level, pos, player, hand, stack, tank.waterTank(), Items.WATER_BUCKET,
                SoundEvents.BUCKET_EMPTY, SoundEvents.BUCKET_FILL);
    }

    /**
     * A full bucket pours 1000 mB in when it fits whole; an empty bucket draws 1000 mB out when
     * the tank holds that much. Other items fall through to the empty hand.
     */
    static InteractionResult bucket(Level level, BlockPos pos, Player player, InteractionHand hand, ItemStack stack,
            SimpleTank tank, Item full, SoundEvent pour, SoundEvent draw) {
        boolean pouring = stack.is(full);
        // Anything other than the full item or an empty bucket falls through.
        if (!pouring && !stack.is(Items.BUCKET)) {
            return InteractionResult.TRY_WITH_EMPTY_HAND;
        }
        if (level.isClientSide()) {
            // The client only reports success; the tank is changed on the server alone.
            return InteractionResult.SUCCESS;
        }
        // Only whole buckets move: with capacity 4000 and 3500 held, the room is 500, so a full
        // bucket pours nothing, plays no sound and still returns SUCCESS.
        if (pouring && tank.capacityMb() - tank.mb() >= 1000) {
            tank.addMb(1000);
            if (!player.hasInfiniteMaterials()) {
                // The held stack is replaced outright by a single empty bucket.
                player.setItemInHand(hand, new ItemStack(Items.BUCKET));
            }
            level.playSound(null, pos, pour, SoundSource.BLOCKS, 1.0F, 1.0F);
        } else if (!pouring && tank.mb() >= 1000) {
            tank.removeMb(1000);
            if (!player.hasInfiniteMaterials()) {
                ItemStack filled = new ItemStack(full);
                // Empty buckets may be stacked: from a stack of 3, one is taken and 2 stay in the
                // hand while the filled bucket goes to the inventory, or is dropped when the
                // inventory has no room.
                stack.shrink(1);
                if (stack.isEmpty()) {
                    player.setItemInHand(hand, filled);
                } else if (!player.getInventory().add(filled)) {
                    player.drop(filled, false);
                }
            }
            level.playSound(null, pos, draw, SoundSource.BLOCKS, 1.0F, 1.0F);
        }
        // addMb and removeMb do not mark the block entity, so this does.
        BlockEntity entity = level.getBlockEntity(pos);
        // The entity is looked up again by position because bucket receives only the SimpleTank;
        // when none is there, nothing is marked.
        if (entity != null) {
            entity.setChanged();
        }
        return InteractionResult.SUCCESS;
    }
}
