/*
 * A hold-to-use item that lights the block the player is aiming at. useOn starts the use only when
 * the clicked block is lightable. onUseTick and finishUsingItem each cast a fresh ray through
 * target, so the aimed block is checked again each time instead of being remembered from the
 * click. Duration and success chance come from EarlyGameData, with fixed fallbacks when no
 * settings are loaded, and all effects and the outcome run only on the server.
 */
package com.zaltenia.blacksmithcraft.world.early;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUseAnimation;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.HitResult;
import org.jspecify.annotations.Nullable;

/**
 * Hold to use: while held, smoke rises from the target and the duration
 * comes from data. At the end a roll against the success chance decides
 * whether the target is lit; each finished attempt costs one durability.
 *
 * Lights campfires by block state and blocks carrying FireTarget, which
 * decide for themselves how they are lit.
 */
public class FireDrillItem extends Item {
	public FireDrillItem(Properties properties) {
		super(properties);
	}

	/**
	 * True for a campfire state that vanilla allows lighting, or for a FireTarget block whose own
	 * canLight agrees. The click check and every re-aim share this test.
	 */
	static boolean lightable(Level level, BlockPos pos) {
		var state = level.getBlockState(pos);
		return CampfireBlock.canLight(state)
				|| (state.getBlock() instanceof FireTarget target && target.canLight(level, pos, state));
	}

	@Override
	public InteractionResult useOn(UseOnContext context) {
		var player = context.getPlayer();
		// Without a player nobody can hold the use, so the click passes.
		if (player != null && lightable(context.getLevel(), context.getClickedPos())) {
			player.startUsingItem(context.getHand());
			// CONSUME marks the click as handled; success or failure is only decided in
			// finishUsingItem.
			return InteractionResult.CONSUME;
		}
		return InteractionResult.PASS;
	}

	@Override
	public int getUseDuration(ItemStack stack, LivingEntity user) {
		// Falls back to 60 ticks, three seconds, when settings are not loaded.
		return EarlyGameData.settings().map(EarlyGameSettings::fireDrillTicks).orElse(60);
	}

	@Override
	public ItemUseAnimation getUseAnimation(ItemStack stack) {
		return ItemUseAnimation.BRUSH;
	}

	@Override
	public void onUseTick(Level level, LivingEntity livingEntity, ItemStack stack, int remainingUseDuration) {
		// The modulo thins the effects. With a 60-tick use they fire about every fifth tick,
		// roughly twelve times in all.
		if (level instanceof ServerLevel serverLevel
				&& livingEntity instanceof Player player
				&& remainingUseDuration % 5 == 0) {
			var target = target(level, player);
			if (target != null) {
				serverLevel.sendParticles(ParticleTypes.SMOKE,
						target.getX() + 0.5, target.getY() + 0.3, target.getZ() + 0.5,
						2, 0.15, 0.05, 0.15, 0.01);
				// A null player here lets everyone nearby hear the sound, including the user.
				serverLevel.playSound(null, target, SoundEvents.BRUSH_GENERIC, SoundSource.PLAYERS, 0.4F, 0.6F);
			}
		}
	}

	@Override
	public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity livingEntity) {
		if (level instanceof ServerLevel serverLevel && livingEntity instanceof Player player) {
			var target = target(level, player);
			if (target == null) {
				return stack; // looked away: no attempt and no wear
			}
			// Falls back to 0.5 when settings are missing. A roll of 0.49 lights the target and
			// 0.5 fails.
			var chance = EarlyGameData.settings().map(EarlyGameSettings::fireDrillSuccess).orElse(0.5F);
			if (serverLevel.getRandom().nextFloat() < chance) {
				var state = level.getBlockState(target);
				// target only returns positions that pass lightable. So a block here that is not a
				// FireTarget is a campfire that has the LIT property to set.
				if (state.getBlock() instanceof FireTarget fireTarget) {
					fireTarget.light(level, target, state);
				} else {
					// UPDATE_ALL_IMMEDIATE: update neighbours, send to clients, and re-render
					// immediately.
					level.setBlock(target, state.setValue(CampfireBlock.LIT, true), Block.UPDATE_ALL_IMMEDIATE);
				}
				level.playSound(null, target, SoundEvents.FIRECHARGE_USE, SoundSource.BLOCKS, 0.6F, 1.2F);
				// Reports the change as a block-change game event at the target, caused by the
				// player.
				level.gameEvent(player, GameEvent.BLOCK_CHANGE, target);
			} else {
				player.sendOverlayMessage(Component.translatable("message.blacksmithcraft.fire_drill_failed"));
			}
			// Durability is spent on success and on failure alike; only losing aim skips it. The
			// slot follows the hand actually in use.
			stack.hurtAndBreak(1, player, player.getUsedItemHand() == InteractionHand.MAIN_HAND
					? EquipmentSlot.MAINHAND
					: EquipmentSlot.OFFHAND);
		}
		// The same stack comes back, so the drill stays in hand unless hurtAndBreak used it up.
		return stack;
	}

	/**
	 * Casts a ray from the player's view that ignores fluids. Returns null unless it hits a block
	 * that is still lightable.
	 */
	private static @Nullable BlockPos target(Level level, Player player) {
		var hit = getPlayerPOVHitResult(level, player, ClipContext.Fluid.NONE);
		return hit.getType() == HitResult.Type.BLOCK && lightable(level, hit.getBlockPos())
				? hit.getBlockPos()
				: null;
	}
}
