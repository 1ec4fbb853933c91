package com.zaltenia.blacksmithcraft.world.early;

import com.zaltenia.blacksmithcraft.core.ModComponents;
import com.zaltenia.blacksmithcraft.core.ModItems;
import com.zaltenia.blacksmithcraft.core.ModTags;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import org.jspecify.annotations.Nullable;

/**
 * Early-game break hooks. The chances come from the early-game settings.
 *
 * Leaves broken with an empty hand may drop a stick.
 *
 * Fiber plants drop plant fiber only when cut with a knife or with flint;
 * by hand they give none.
 */
public final class EarlyGame {
	private EarlyGame() {
	}

	/**
	 * Call once at startup: each call adds another listener, and the drops would then be rolled
	 * again for every extra one.
	 */
	public static void register() {
		PlayerBlockBreakEvents.AFTER.register(EarlyGame::afterBreak);
	}

	/**
	 * The axe-only wood rule as a gate: outside creative, logs can only be
	 * broken with an axe.
	 */
	public static boolean canBreak(Player player, BlockState state) {
		// Creative players skip the rule, and blocks outside the logs tag are never gated,
		// whatever is in hand.
		return player.isCreative()
				|| !state.is(BlockTags.LOGS)
				|| isAxe(player.getMainHandItem());
	}

	/** The vanilla axes tag plus this mod's axes, recognised by their weapon type. */
	private static boolean isAxe(ItemStack stack) {
		if (stack.is(ItemTags.AXES)) {
			return true;
		}
		var type = stack.get(ModComponents.WEAPON_TYPE);
		// Only the path of the weapon type is compared, so an axe or work_axe type from any
		// namespace counts.
		return type != null && (type.getPath().equals("axe") || type.getPath().equals("work_axe"));
	}

	private static void afterBreak(Level level, Player player, BlockPos pos, BlockState state, @Nullable BlockEntity blockEntity) {
		// Drops are spawned only on the server, and creative breaks never give the extra drops.
		if (level.isClientSide() || player.isCreative()) {
			return;
		}
		var settings = EarlyGameData.settings().orElse(null);
		// While no settings are loaded, this hook adds nothing.
		if (settings == null) {
			return;
		}
		var hand = player.getMainHandItem();

		// The leaves and fiber checks are independent, so a block in both tags can roll both
		// drops.
		if (state.is(BlockTags.LEAVES) && hand.isEmpty() && level.getRandom().nextFloat() < settings.stickChance()) {
			Block.popResource(level, pos, new ItemStack(Items.STICK));
		}

		if (state.is(ModTags.FIBER_PLANTS)) {
			// A knife takes precedence over flint. Anything else gives 0, and nextFloat is never
			// below 0, so a bare hand never gets fiber.
			var chance = hand.is(ModTags.KNIVES)
					? settings.fiberChance()
					: hand.is(Items.FLINT) ? settings.flintFiberChance() : 0.0F;
			if (level.getRandom().nextFloat() < chance) {
				Block.popResource(level, pos, new ItemStack(ModItems.PLANT_FIBER));
			}
		}
	}
}
