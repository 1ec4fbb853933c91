/*
 * Defines a coal forge block whose block entity holds fuel and pieces, with LIT and LAVA
 * block-state flags. Item use is routed by what is held: tongs take pieces out, forge fuels feed
 * the fire, and workpieces, ingots or reheatable items are put in; an empty hand opens the menu
 * when sneaking and takes otherwise. The register method adds a global use-block hook so sneaking
 * with a reheatable stack puts it in to reheat. Only the server ticks the block entity, while
 * animateTick draws client effects from the block state and the hot piece.
 */
package com.zaltenia.blacksmithcraft.forge;

import com.zaltenia.blacksmithcraft.core.ModBlockEntities;
import com.zaltenia.blacksmithcraft.core.ModComponents;
import com.zaltenia.blacksmithcraft.core.ModTags;
import com.mojang.serialization.MapCodec;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.menu.v1.ExtendedMenuProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

import org.jspecify.annotations.Nullable;

public class CoalForgeBlock extends BaseEntityBlock {
	/**
	 * Rebuilds the block from its properties alone, since the block keeps no other fields.
	 */
	public static final MapCodec<CoalForgeBlock> CODEC = simpleCodec(CoalForgeBlock::new);
	public static final BooleanProperty LIT = BlockStateProperties.LIT;
	/**
	 * Read by animateTick to add lava particles, small flames, drips and lava sounds.
	 */
	public static final BooleanProperty LAVA = BooleanProperty.create("lava");

	public CoalForgeBlock(BlockBehaviour.Properties properties) {
		super(properties);
		// Both flags start false, so a fresh forge is unlit and animateTick draws nothing for it.
		registerDefaultState(stateDefinition.any()
				.setValue(LIT, false)
				.setValue(LAVA, false));
	}

	@Override
	protected MapCodec<? extends BaseEntityBlock> codec() {
		return CODEC;
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		// Both properties must be added here, or setting them in the constructor would throw.
		builder.add(LIT, LAVA);
	}

	@Override
	public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
		return new CoalForgeBlockEntity(pos, state);
	}

	@Override
	public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(Level level, BlockState state,
			BlockEntityType<T> type) {
		// Only the server ticks the forge.
		return level.isClientSide() ? null
				: createTickerHelper(type, ModBlockEntities.COAL_FORGE,
						(l, pos, s, forge) -> CoalForgeBlockEntity.serverTick(l, pos, s, forge));
	}

	@Override
	protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
			InteractionHand hand, BlockHitResult hit) {
		// Without a forge block entity at this position the use is passed on untouched.
		if (!(level.getBlockEntity(pos) instanceof CoalForgeBlockEntity forge)) {
			return InteractionResult.PASS;
		}
		// Tongs are checked first, so holding tongs always takes a piece out.
		if (Tongs.is(stack)) {
			return take(level, player, forge);
		}
		// Fuel takes priority over putting the same item down.
		if (stack.is(ModTags.FORGE_FUELS)) {
			// Fuel is added only on the server, but both sides return SUCCESS so the use is
			// consumed.
			if (!level.isClientSide()) {
				if (forge.addFuel(stack)) {
					level.playSound(null, pos, SoundEvents.FIRECHARGE_USE, SoundSource.BLOCKS, 0.5F, 1.4F);
				}
				// Status is shown even when addFuel refuses, so the player sees the reason.
				player.sendOverlayMessage(forge.status());
			}
			return InteractionResult.SUCCESS;
		}
		// Sneaking marks the insert as reheat only.
		if (stack.getItem() instanceof WorkpieceItem || ForgingRules.ingotMetal(stack).isPresent()
				|| ForgingRules.reheatable(stack)) {
			putIn(level, pos, player, forge, stack, player.isSecondaryUseActive());
			return InteractionResult.SUCCESS;
		}
		// Other items fall through to useWithoutItem, so the player can still take out a piece or
		// open the menu.
		return InteractionResult.TRY_WITH_EMPTY_HAND;
	}

	private static void putIn(Level level, BlockPos pos, Player player, CoalForgeBlockEntity forge,
			ItemStack stack, boolean reheatOnly) {
		if (level.isClientSide()) {
			return;
		}
		// Workpieces and reheatable stacks carry their metal as a component, while ingots are
		// looked up by ForgingRules; null skips the cold-forged check.
		@Nullable Identifier metal = (stack.getItem() instanceof WorkpieceItem) || ForgingRules.reheatable(stack)
				? stack.get(ModComponents.METAL)
				: ForgingRules.ingotMetal(stack).orElse(null);
		// Cold-forged metals are refused with a would_melt message and nothing is inserted.
		if (metal != null && ForgingRules.isColdForged(metal)) {
			player.sendOverlayMessage(Component.translatable("message.blacksmithcraft.would_melt"));
			return;
		}
		// The forge receives the current game time with the reheat flag; the sound plays only when
		// insert accepts, but status is always sent.
		if (forge.insert(stack, level.getGameTime(), reheatOnly)) {
			level.playSound(null, pos, SoundEvents.ITEM_FRAME_ADD_ITEM, SoundSource.BLOCKS, 0.6F, 0.8F);
		}
		player.sendOverlayMessage(forge.status());
	}

	/**
	 * Secondary-click reheat: a sneaking use with a reheatable stack on a forge
	 * puts it in to reheat before other block interactions run.
	 * Everything else passes through unchanged.
	 */
	public static void register() {
		UseBlockCallback.EVENT.register((player, level, hand, hit) -> {
			ItemStack stack = player.getItemInHand(hand);
			// Non-sneaking players, spectators and stacks that cannot be reheated return PASS so
			// normal handling continues.
			if (!player.isSecondaryUseActive() || player.isSpectator() || !ForgingRules.reheatable(stack)) {
				return InteractionResult.PASS;
			}
			// Only forges are handled; SUCCESS is returned on both sides, and putIn itself does
			// nothing on the client.
			if (level.getBlockEntity(hit.getBlockPos()) instanceof CoalForgeBlockEntity forge) {
				putIn(level, hit.getBlockPos(), player, forge, stack, true);
				return InteractionResult.SUCCESS;
			}
			return InteractionResult.PASS;
		});
	}

	@Override
	protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
			BlockHitResult hit) {
		if (!(level.getBlockEntity(pos) instanceof CoalForgeBlockEntity forge)) {
			return InteractionResult.PASS;
		}
		// Opening the menu needs a ServerPlayer, so the client only returns SUCCESS.
		if (player.isSecondaryUseActive()) {
			if (player instanceof ServerPlayer serverPlayer) {
				open(serverPlayer, forge);
			}
			return InteractionResult.SUCCESS;
		}
		return take(level, player, forge);
	}

	private static void open(ServerPlayer player, CoalForgeBlockEntity forge) {
		BlockPos pos = forge.getBlockPos();
		// The forge position is sent as opening data so the client can find the forge, while the
		// server menu wraps the block entity directly.
		player.openMenu(new ExtendedMenuProvider<BlockPos>() {
			@Override
			public BlockPos getScreenOpeningData(ServerPlayer serverPlayer) {
				return pos;
			}

			@Override
			public Component getDisplayName() {
				return forge.getBlockState().getBlock().getName();
			}

			@Override
			public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player menuPlayer) {
				return new ForgeMenu(containerId, inventory, forge);
			}
		});
	}

	private static InteractionResult take(Level level, Player player, CoalForgeBlockEntity forge) {
		// An empty forge only reports its status to the player, on the server.
		if (!forge.hasPieces()) {
			if (!level.isClientSide()) {
				player.sendOverlayMessage(forge.status());
			}
			return InteractionResult.SUCCESS;
		}
		// Pieces are moved out only on the server.
		if (level instanceof ServerLevel serverLevel) {
			forge.take(player, serverLevel);
		}
		return InteractionResult.SUCCESS;
	}

	@Override
	public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
		// An unlit forge shows no effects at all, even with LAVA set.
		if (!state.getValue(LIT)) {
			return;
		}
		// Effects center on the middle of the top face.
		double cx = pos.getX() + 0.5;
		double cy = pos.getY() + 1.0;
		double cz = pos.getZ() + 0.5;
		// Each animate tick has a 10% chance of a crackle.
		if (random.nextDouble() < 0.1) {
			level.playLocalSound(cx, cy, cz, SoundEvents.CAMPFIRE_CRACKLE, SoundSource.BLOCKS,
					1.0F, 1.0F, false);
		}
		// Smoke rises at 0.05 from within 0.2 of the center, since nextDouble() * 0.4 - 0.2 lies
		// in [-0.2, 0.2).
		level.addParticle(ParticleTypes.SMOKE, cx + random.nextDouble() * 0.4 - 0.2, cy,
				cz + random.nextDouble() * 0.4 - 0.2, 0.0, 0.05, 0.0);
		// A hot, non-empty piece adds a lava pop on 25% of ticks.
		if (level.getBlockEntity(pos) instanceof CoalForgeBlockEntity forge
				&& !forge.piece().isEmpty()
				&& WorkpieceItem.isHot(forge.piece(), level)
				&& random.nextDouble() < 0.25) {
			level.addParticle(ParticleTypes.LAVA, cx, cy + 0.05, cz, 0.0, 0.0, 0.0);
		}
		// The lava basin spreads its effects up to 0.3 from the center.
		if (state.getValue(LAVA)) {
			if (random.nextDouble() < 0.4) {
				level.addParticle(ParticleTypes.LAVA, cx + random.nextDouble() * 0.6 - 0.3, cy,
						cz + random.nextDouble() * 0.6 - 0.3, 0.0, 0.0, 0.0);
			}
			// Lava dripping under the basin.
			if (random.nextDouble() < 0.2) {
				level.addParticle(ParticleTypes.DRIPPING_LAVA, cx + random.nextDouble() * 0.6 - 0.3,
						pos.getY() - 0.05, cz + random.nextDouble() * 0.6 - 0.3, 0.0, 0.0, 0.0);
			}
			level.addParticle(ParticleTypes.SMALL_FLAME, cx + random.nextDouble() * 0.6 - 0.3, cy + 0.05,
					cz + random.nextDouble() * 0.6 - 0.3, 0.0, 0.03, 0.0);
			// A 5% chance of a low-pitched lava sound.
			if (random.nextDouble() < 0.05) {
				level.playLocalSound(cx, cy, cz, SoundEvents.LAVA_AMBIENT, SoundSource.BLOCKS,
						0.6F, 0.7F, false);
			}
		}
		// On 30% of ticks a flame appears just below the top surface.
		if (random.nextDouble() < 0.3) {
			level.addParticle(ParticleTypes.FLAME, cx + random.nextDouble() * 0.5 - 0.25, cy - 0.05,
					cz + random.nextDouble() * 0.5 - 0.25, 0.0, 0.01, 0.0);
		}
	}
}
