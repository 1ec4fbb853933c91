package com.zaltenia.blacksmithcraft.world.early;

import com.zaltenia.blacksmithcraft.core.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

/**
 * The early copper bucket: it scoops up a water source (and only water) and becomes a copper
 * water bucket.
 */
public class CopperBucketItem extends Item {
	public CopperBucketItem(Item.Properties properties) {
		super(properties);
	}

	@Override
	public InteractionResult use(Level level, Player player, InteractionHand hand) {
		BlockHitResult hit = getPlayerPOVHitResult(level, player, ClipContext.Fluid.SOURCE_ONLY);
		if (hit.getType() != HitResult.Type.BLOCK) {
			return InteractionResult.PASS;
		}
		BlockPos pos = hit.getBlockPos();
		FluidState fluid = level.getFluidState(pos);
		// Waterlogged blocks keep their water; only a plain water source is taken.
		if (!fluid.is(FluidTags.WATER) || !fluid.isSource() || !level.getBlockState(pos).is(Blocks.WATER)) {
			return InteractionResult.PASS;
		}
		if (!level.mayInteract(player, pos) || !player.mayUseItemAt(pos, hit.getDirection(), player.getItemInHand(hand))) {
			return InteractionResult.FAIL;
		}
		if (!level.isClientSide()) {
			level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL_IMMEDIATE);
			level.playSound(null, pos, SoundEvents.BUCKET_FILL, SoundSource.PLAYERS, 1.0F, 1.0F);
			if (!player.hasInfiniteMaterials()) {
				ItemStack stack = player.getItemInHand(hand);
				ItemStack filled = new ItemStack(ModItems.COPPER_WATER_BUCKET);
				// Buckets stack to 16: a single one turns in the hand, the rest stay.
				stack.shrink(1);
				if (stack.isEmpty()) {
					player.setItemInHand(hand, filled);
				} else if (!player.getInventory().add(filled)) {
					player.drop(filled, false);
				}
			}
		}
		return InteractionResult.SUCCESS;
	}
}
