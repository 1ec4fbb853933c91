package com.zaltenia.blacksmithcraft.world.early;

import com.zaltenia.blacksmithcraft.core.ModBlocks;
import com.zaltenia.blacksmithcraft.core.ModItems;
import com.zaltenia.blacksmithcraft.core.ModTags;
import com.zaltenia.blacksmithcraft.forge.ForgingData;
import com.zaltenia.blacksmithcraft.forge.ForgingSettings;
import com.mojang.serialization.MapCodec;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The stone anvil, the work surface of stone-age knapping. With a rock in the main hand and
 * flint in the off hand, each use on the anvil (or on any knappable stone) is one strike of the
 * flint; every strike may break the flint ({@code knapping.flint_break_chance}), and after
 * {@code knapping.strikes} strikes the rock is shaped into the chosen stone part. Sneak-use picks
 * the next part.
 */
public class StoneAnvilBlock extends Block {
	public static final MapCodec<StoneAnvilBlock> CODEC = simpleCodec(StoneAnvilBlock::new);

	/** One knapping in progress per player: where, which part, and the strikes so far. */
	private record Knap(BlockPos surface, int part, int strikes) {
	}

	private static final Map<UUID, Knap> KNAPS = new HashMap<>();

	public StoneAnvilBlock(BlockBehaviour.Properties properties) {
		super(properties);
	}

	@Override
	protected MapCodec<? extends Block> codec() {
		return CODEC;
	}

	/** The stone parts knapping can make, in selection order. */
	private static List<Item> parts() {
		// Built on use: ModItems is not loaded yet when this block class is.
		return List.of(ModItems.STONE_KNIFE_BLADE, ModItems.STONE_AXE_HEAD, ModItems.STONE_PICKAXE_HEAD,
				ModItems.STONE_SPEAR_POINT, ModItems.STONE_HAMMER_HEAD);
	}

	/** Knapping on the stone anvil and on knappable stone; every other use passes. */
	public static void register() {
		UseBlockCallback.EVENT.register((player, level, hand, hit) -> {
			BlockState surface = level.getBlockState(hit.getBlockPos());
			if (hand != InteractionHand.MAIN_HAND || player.isSpectator() || !player.getMainHandItem().is(ModItems.ROCK)
					|| !(surface.is(ModBlocks.STONE_ANVIL) || surface.is(ModTags.KNAPPABLE_STONE))) {
				return InteractionResult.PASS;
			}
			// Both sides report SUCCESS; only the server strikes.
			if (!level.isClientSide()) {
				strike(player, level, hit.getBlockPos());
			}
			return InteractionResult.SUCCESS;
		});
	}

	private static void strike(Player player, Level level, BlockPos pos) {
		ForgingSettings.Knapping knapping = ForgingData.settings().map(ForgingSettings::knapping).orElse(null);
		if (knapping == null) {
			return;
		}
		List<Item> parts = parts();
		Knap knap = KNAPS.get(player.getUUID());
		// Moving to another surface starts over, keeping the chosen part.
		if (knap == null || !knap.surface().equals(pos)) {
			knap = new Knap(pos.immutable(), knap == null ? 0 : knap.part(), 0);
		}
		if (player.isSecondaryUseActive()) {
			// Choosing another part discards the strikes so far.
			knap = new Knap(knap.surface(), (knap.part() + 1) % parts.size(), 0);
			KNAPS.put(player.getUUID(), knap);
			player.sendOverlayMessage(Component.translatable("message.blacksmithcraft.knapping_part",
					Component.translatable(parts.get(knap.part()).getDescriptionId())));
			return;
		}
		ItemStack flint = player.getOffhandItem();
		if (!flint.is(Items.FLINT)) {
			player.sendOverlayMessage(Component.translatable("message.blacksmithcraft.knapping_needs_flint"));
			return;
		}
		level.playSound(null, pos, SoundEvents.STONE_HIT, SoundSource.PLAYERS, 1.0F,
				0.8F + level.getRandom().nextFloat() * 0.4F);
		// A broken flint is lost, but the strike still counts.
		if (level.getRandom().nextFloat() < knapping.flintBreakChance()) {
			flint.consume(1, player);
			player.sendOverlayMessage(Component.translatable("message.blacksmithcraft.flint_broke"));
		}
		int strikes = knap.strikes() + 1;
		if (strikes < knapping.strikes()) {
			KNAPS.put(player.getUUID(), new Knap(knap.surface(), knap.part(), strikes));
			player.sendOverlayMessage(Component.translatable("message.blacksmithcraft.knapping_progress",
					strikes, knapping.strikes()));
			return;
		}
		// Done: the rock becomes the part, and the next knapping starts fresh on the same part.
		KNAPS.put(player.getUUID(), new Knap(knap.surface(), knap.part(), 0));
		player.getMainHandItem().consume(1, player);
		ItemStack part = new ItemStack(parts.get(knap.part()));
		if (!player.getInventory().add(part)) {
			player.drop(part, false);
		}
		level.playSound(null, pos, SoundEvents.STONE_BREAK, SoundSource.PLAYERS, 1.0F, 1.2F);
	}
}
