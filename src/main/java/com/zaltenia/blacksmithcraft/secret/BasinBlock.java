/*
 * Block side of a lava basin whose contents live in a BasinBlockEntity tank. The block declares
 * the LEVEL state, creates the entity, and turns a used lava bucket into 1000 mB added to that
 * tank. Only the server changes the tank, swaps the bucket and plays the sound, while both sides
 * answer SUCCESS so the click is consumed.
 */
package com.zaltenia.blacksmithcraft.secret;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The stone basin that feeds a lava forge. Lava buckets empty into its tank (whole buckets only);
 * LEVEL (0 to 4) follows the tank and sets the glow.
 */
public class BasinBlock extends BaseEntityBlock {
    public static final MapCodec<BasinBlock> CODEC = simpleCodec(BasinBlock::new);
    public static final IntegerProperty LEVEL = IntegerProperty.create("level", 0, 4);

    public BasinBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // stateDefinition already holds LEVEL here, because the Block constructor runs
        // createBlockStateDefinition before this line.
        registerDefaultState(stateDefinition.any().setValue(LEVEL, 0));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(LEVEL);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new BasinBlockEntity(pos, state);
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
            Player player, InteractionHand hand, BlockHitResult hit) {
        // Any other item, or a position whose entity is not a basin, falls through to the
        // empty-hand path.
        if (!stack.is(Items.LAVA_BUCKET) || !(level.getBlockEntity(pos) instanceof BasinBlockEntity basin)) {
            return InteractionResult.TRY_WITH_EMPTY_HAND;
        }
        // Whole buckets only: the free space must be at least 1000 mB. For example, a tank of 4000
        // holding 3500 has 500 free, so nothing changes and the bucket stays full, yet SUCCESS is
        // still returned below.
        if (!level.isClientSide() && basin.tank().capacityMb() - basin.tank().mb() >= 1000) {
            basin.tank().addMb(1000);
            // addMb does not notify, so the level and glow are brought up to date here.
            basin.changed();
            // Creative players keep the lava bucket; everyone else gets an empty bucket in its
            // place.
            if (!player.hasInfiniteMaterials()) {
                player.setItemInHand(hand, new ItemStack(Items.BUCKET));
            }
            // With a null player the sound goes to everyone nearby, including the user.
            level.playSound(null, pos, SoundEvents.BUCKET_EMPTY_LAVA, SoundSource.BLOCKS, 1.0F, 1.0F);
        }
        return InteractionResult.SUCCESS;
    }
}
