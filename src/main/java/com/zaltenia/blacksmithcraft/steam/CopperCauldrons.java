package com.zaltenia.blacksmithcraft.steam;

import com.zaltenia.blacksmithcraft.core.ModBlocks;
import com.zaltenia.blacksmithcraft.core.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.cauldron.CauldronInteraction;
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
import net.minecraft.world.level.block.AbstractCauldronBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LayeredCauldronBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The interactions of the mod's cauldrons, whose dispatchers ModBlocks creates empty. Water
 * buckets (iron or copper) fill the copper cauldron; a full copper water cauldron fills an empty
 * bucket back and turns into the copper cauldron; the oil cauldron fills glass bottles with oil.
 */
public final class CopperCauldrons {
    private CopperCauldrons() {
    }

    public static void register() {
        CauldronInteraction.Dispatcher empty = interactions(ModBlocks.COPPER_CAULDRON);
        CauldronInteraction.Dispatcher water = interactions(ModBlocks.COPPER_WATER_CAULDRON);
        CauldronInteraction fill = (state, level, pos, player, hand, stack) -> swap(level, pos, player, hand, stack,
                ModBlocks.COPPER_WATER_CAULDRON.defaultBlockState()
                        .setValue(LayeredCauldronBlock.LEVEL, LayeredCauldronBlock.MAX_FILL_LEVEL),
                stack.is(Items.WATER_BUCKET) ? Items.BUCKET : ModItems.COPPER_BUCKET, SoundEvents.BUCKET_EMPTY);
        empty.put(Items.WATER_BUCKET, fill);
        empty.put(ModItems.COPPER_WATER_BUCKET, fill);
        // Topping up a partly used copper water cauldron.
        water.put(Items.WATER_BUCKET, fill);
        water.put(ModItems.COPPER_WATER_BUCKET, fill);
        CauldronInteraction draw = (state, level, pos, player, hand, stack) ->
                state.getValue(LayeredCauldronBlock.LEVEL) < LayeredCauldronBlock.MAX_FILL_LEVEL
                        ? InteractionResult.TRY_WITH_EMPTY_HAND
                        : swap(level, pos, player, hand, stack, ModBlocks.COPPER_CAULDRON.defaultBlockState(),
                                stack.is(Items.BUCKET) ? Items.WATER_BUCKET : ModItems.COPPER_WATER_BUCKET,
                                SoundEvents.BUCKET_FILL);
        water.put(Items.BUCKET, draw);
        water.put(ModItems.COPPER_BUCKET, draw);
        interactions(ModBlocks.OIL_CAULDRON).put(Items.GLASS_BOTTLE, (state, level, pos, player, hand, stack) -> {
            if (!level.isClientSide()) {
                give(player, hand, stack, ModItems.OIL_BOTTLE);
                // The vanilla rule: the last level leaves a plain cauldron.
                LayeredCauldronBlock.lowerFillLevel(state, level, pos);
                level.playSound(null, pos, SoundEvents.BOTTLE_FILL, SoundSource.BLOCKS, 1.0F, 0.8F);
            }
            return InteractionResult.SUCCESS;
        });
    }

    private static CauldronInteraction.Dispatcher interactions(Block cauldron) {
        return ((AbstractCauldronBlock) cauldron).interactions();
    }

    /** Sets the cauldron to {@code next} and trades one held item for {@code result}. */
    private static InteractionResult swap(Level level, BlockPos pos, Player player, InteractionHand hand,
            ItemStack stack, BlockState next, Item result, SoundEvent sound) {
        if (!level.isClientSide()) {
            give(player, hand, stack, result);
            level.setBlockAndUpdate(pos, next);
            level.playSound(null, pos, sound, SoundSource.BLOCKS, 1.0F, 1.0F);
        }
        return InteractionResult.SUCCESS;
    }

    private static void give(Player player, InteractionHand hand, ItemStack stack, Item result) {
        // Players with infinite materials keep what they hold.
        if (player.hasInfiniteMaterials()) {
            return;
        }
        ItemStack out = new ItemStack(result);
        stack.shrink(1);
        if (stack.isEmpty()) {
            player.setItemInHand(hand, out);
        } else if (!player.getInventory().add(out)) {
            player.drop(out, false);
        }
    }

    /** One level less; the last level leaves the empty copper cauldron. */
    public static void lowerFillLevel(BlockState state, Level level, BlockPos pos) {
        int next = state.getValue(LayeredCauldronBlock.LEVEL) - 1;
        level.setBlock(pos, next == 0 ? ModBlocks.COPPER_CAULDRON.defaultBlockState()
                : state.setValue(LayeredCauldronBlock.LEVEL, next), Block.UPDATE_ALL);
    }
}
