/*
 * A hold-to-use item that pans a sand or gravel bed under water. useOn starts the use only on a
 * pannable block, and it tells the player when the bed is right but lacks suitable water.
 * onUseTick and finishUsingItem re-aim through target each time, so looking off the bed mid-use
 * stops the effects and forfeits the reward. On finish the server rolls the panning loot table,
 * may destroy the bed and wears the pan; the timing and the consume chance come from
 * EarlyGameData, with fallbacks.
 */
package com.zaltenia.blacksmithcraft.world.early;

import com.zaltenia.blacksmithcraft.Blacksmithcraft;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BiomeTags;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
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
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import org.jspecify.annotations.Nullable;

/**
 * Hold the pan against sand or gravel under water. When the use finishes,
 * the panning loot table is rolled into the player's inventory (or dropped
 * when it is full), the bed block may be used up, and the pan takes one
 * durability. Block particles and a splash sound play while panning.
 */
public class WoodenPanItem extends Item {
	/**
	 * The server's reloadable registries resolve this key again at every finish, so reloaded loot
	 * data takes effect.
	 */
	private static final ResourceKey<LootTable> PANNING = ResourceKey.create(Registries.LOOT_TABLE, Blacksmithcraft.id("gameplay/panning"));

	public WoodenPanItem(Properties properties) {
		super(properties);
	}

	/**
	 * Counts any block in the vanilla sand tag, but of gravel only the plain gravel block.
	 */
	static boolean bed(BlockState state) {
		return state.is(BlockTags.SAND) || state.is(Blocks.GRAVEL);
	}

	/**
	 * Sand or gravel with water directly above it: flowing water counts
	 * anywhere, still water only in river biomes.
	 */
	static boolean pannable(Level level, BlockPos pos) {
		// Gravel under still water in a plains biome fails, while the same bed under flowing water
		// passes. The biome is read at the bed's position.
		if (!bed(level.getBlockState(pos))) {
			return false;
		}
		var water = level.getFluidState(pos.above());
		return water.is(FluidTags.WATER) && (!water.isSource() || level.getBiome(pos).is(BiomeTags.IS_RIVER));
	}

	@Override
	public InteractionResult useOn(UseOnContext context) {
		var player = context.getPlayer();
		if (player == null) {
			return InteractionResult.PASS;
		}
		if (!pannable(context.getLevel(), context.getClickedPos())) {
			// The hint appears only for a real bed that lacks suitable water. It is sent only from
			// the server, so the player sees it once.
			if (bed(context.getLevel().getBlockState(context.getClickedPos())) && !context.getLevel().isClientSide()) {
				player.sendOverlayMessage(Component.translatable("message.blacksmithcraft.pan_needs_water"));
			}
			// PASS leaves the click to other handling instead of claiming it.
			return InteractionResult.PASS;
		}
		player.startUsingItem(context.getHand());
		return InteractionResult.CONSUME;
	}

	@Override
	public int getUseDuration(ItemStack stack, LivingEntity user) {
		// Falls back to 60 ticks when settings are not loaded.
		return EarlyGameData.settings().map(EarlyGameSettings::panTicks).orElse(60);
	}

	@Override
	public ItemUseAnimation getUseAnimation(ItemStack stack) {
		return ItemUseAnimation.BRUSH;
	}

	@Override
	public void onUseTick(Level level, LivingEntity livingEntity, ItemStack stack, int remainingUseDuration) {
		// Effects fire on every sixth remaining tick and only on the server, so the particles are
		// broadcast to clients.
		if (level instanceof ServerLevel serverLevel
				&& livingEntity instanceof Player player
				&& remainingUseDuration % 6 == 0) {
			var target = target(level, player);
			if (target != null) {
				// The particles use the bed block's own texture and rise just above its top face.
				serverLevel.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, level.getBlockState(target)),
						target.getX() + 0.5, target.getY() + 1.05, target.getZ() + 0.5,
						4, 0.2, 0.05, 0.2, 0.0);
				serverLevel.playSound(null, target, SoundEvents.GENERIC_SWIM, SoundSource.PLAYERS, 0.3F, 1.4F);
			}
		}
	}

	@Override
	public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity livingEntity) {
		if (level instanceof ServerLevel serverLevel && livingEntity instanceof Player player) {
			var target = target(level, player);
			if (target == null) {
				return stack;
			}
			// The loot is rolled with the chest parameter set, with the bed's centre as origin and
			// the player as this-entity, so loot conditions can refer to both.
			var loot = new LootParams.Builder(serverLevel)
					.withParameter(LootContextParams.ORIGIN, Vec3.atCenterOf(target))
					.withParameter(LootContextParams.THIS_ENTITY, player)
					.create(LootContextParamSets.CHEST);
			for (var drop : serverLevel.getServer().reloadableRegistries().getLootTable(PANNING).getRandomItems(loot)) {
				// Inventory.add shrinks the stack by what fit, so only the leftover is dropped at
				// the player.
				if (!player.getInventory().add(drop)) {
					player.drop(drop, false);
				}
			}
			// Falls back to 0.2, about one pan in five. Passing false to destroyBlock removes the
			// bed without dropping it.
			var consume = EarlyGameData.settings().map(EarlyGameSettings::panConsumeChance).orElse(0.2F);
			if (serverLevel.getRandom().nextFloat() < consume) {
				level.destroyBlock(target, false);
			}
			// Every finished attempt that still aims at a bed costs one durability, whatever the
			// loot. The slot follows the hand in use.
			stack.hurtAndBreak(1, player, player.getUsedItemHand() == InteractionHand.MAIN_HAND
					? EquipmentSlot.MAINHAND
					: EquipmentSlot.OFFHAND);
			// Plays at the bed's position even if the bed was just destroyed.
			level.playSound(null, target, SoundEvents.BUCKET_EMPTY, SoundSource.PLAYERS, 0.4F, 1.2F);
		}
		return stack;
	}

	/**
	 * Fluid.NONE lets the ray pass through the water, so it hits the bed below.
	 */
	private static @Nullable BlockPos target(Level level, Player player) {
		var hit = getPlayerPOVHitResult(level, player, ClipContext.Fluid.NONE);
		if (hit.getType() != HitResult.Type.BLOCK) {
			return null;
		}
		var pos = hit.getBlockPos();
		// Returns the bed only if it is still pannable at this moment.
		return pannable(level, pos) ? pos : null;
	}
}
