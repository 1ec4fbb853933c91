package com.zaltenia.blacksmithcraft.secret;

import com.zaltenia.blacksmithcraft.core.ModBlocks;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Carved mold variants: sneak-right-click an obsidian or purpur block with a blank ingot mold to
 * carve it.
 */
public final class CarvedMolds {
    private CarvedMolds() {
    }

    public static void register() {
        UseBlockCallback.EVENT.register((player, level, hand, hit) -> {
            ItemStack held = player.getItemInHand(hand);
            // Without sneaking and a blank mold, PASS leaves the click to other handlers and
            // normal use.
            if (player.isSpectator() || !player.isSecondaryUseActive() || !held.is(ModBlocks.INGOT_MOLD.asItem())) {
                return InteractionResult.PASS;
            }
            BlockPos pos = hit.getBlockPos();
            BlockState state = level.getBlockState(pos);
            Block carved = carvedFrom(state);
            // Any block other than obsidian or purpur passes through unchanged.
            if (carved == null) {
                return InteractionResult.PASS;
            }
            // The world change, the mold cost and the sound happen on the server only. The client
            // just reports SUCCESS so the hand swings.
            if (!level.isClientSide()) {
                // Carving replaces the source block and consumes the mold outside creative mode.
                level.setBlockAndUpdate(pos, carved.defaultBlockState());
                if (!player.getAbilities().instabuild) {
                    held.shrink(1);
                }
                // A null player sends the sound to everyone nearby, including the carver.
                level.playSound(null, pos, SoundEvents.STONE_BREAK, SoundSource.BLOCKS, 1f, 0.7f);
            }
            // SUCCESS on both sides stops any further handling of this click.
            return InteractionResult.SUCCESS;
        });
    }

    /** The carved mold block for an obsidian or purpur source, or null. */
    private static Block carvedFrom(BlockState state) {
        if (state.is(Blocks.OBSIDIAN)) {
            return ModBlocks.OBSIDIAN_INGOT_MOLD;
        }
        if (state.is(Blocks.PURPUR_BLOCK)) {
            return ModBlocks.PURPUR_INGOT_MOLD;
        }
        return null;
    }
}
