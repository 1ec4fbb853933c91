package com.zaltenia.blacksmithcraft.world.early;

import com.zaltenia.blacksmithcraft.core.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

/**
 * A copper bucket full of water. Used on the world it pours a water source and turns back into a
 * copper bucket; blocks that take water from it (cauldrons, the evaporating pot) handle it
 * themselves.
 */
public class CopperWaterBucketItem extends Item {
	public CopperWaterBucketItem(Item.Properties properties) {
		super(properties);
	}

	@Override
	public InteractionResult use(Level level, Player player, InteractionHand hand) {
		BlockHitResult hit = getPlayerPOVHitResult(level, player, ClipContext.Fluid.NONE);
		if (hit.getType() != HitResult.Type.BLOCK) {
			return InteractionResult.PASS;
		}
		// Poured into the clicked block when it can be replaced (grass, air), else beside it.
		BlockPos pos = level.getBlockState(hit.getBlockPos()).canBeReplaced()
				? hit.getBlockPos() : hit.getBlockPos().relative(hit.getDirection());
		if (!level.getBlockState(pos).canBeReplaced() || !level.mayInteract(player, hit.getBlockPos())
				|| !player.mayUseItemAt(pos, hit.getDirection(), player.getItemInHand(hand))) {
			return InteractionResult.FAIL;
		}
		if (!level.isClientSide()) {
			level.setBlock(pos, Blocks.WATER.defaultBlockState(), Block.UPDATE_ALL_IMMEDIATE);
			level.playSound(null, pos, SoundEvents.BUCKET_EMPTY, SoundSource.PLAYERS, 1.0F, 1.0F);
			if (!player.hasInfiniteMaterials()) {
				player.setItemInHand(hand, new ItemStack(ModItems.COPPER_BUCKET));
			}
		}
		return InteractionResult.SUCCESS;
	}
}
