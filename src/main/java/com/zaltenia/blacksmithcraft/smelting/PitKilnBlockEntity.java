/*
 * Runs a small firing pit: players load unfired clay pieces and fuel items, light it, and after a
 * timed burn each piece is swapped for its fired form. Loading and emptying are refused while it
 * burns. serverTick counts the burn down and converts the pieces, and changed() copies the burning
 * and filled flags onto the block state. Pieces, fuel and remaining burn time are saved with the
 * block, and the pieces spill out when it is removed.
 */
package com.zaltenia.blacksmithcraft.smelting;

import com.zaltenia.blacksmithcraft.core.ModBlockEntities;
import com.zaltenia.blacksmithcraft.core.ModTags;
import com.zaltenia.blacksmithcraft.core.StatusProvider;
import com.zaltenia.blacksmithcraft.core.SyncedBlockEntity;
import com.zaltenia.blacksmithcraft.world.early.EarlyGameData;
import com.zaltenia.blacksmithcraft.world.early.EarlyGameSettings;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.Containers;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class PitKilnBlockEntity extends SyncedBlockEntity implements StatusProvider {
	private static final int MAX_SLOTS = 9;
	/**
	 * Fuel is capped here whatever the settings say; at four per log, eight logs reach the cap.
	 */
	private static final int MAX_FUEL = 32;

	/**
	 * Always sized to MAX_SLOTS; settings().slots() only limits how many of these insert will
	 * fill.
	 */
	private NonNullList<ItemStack> pieces = NonNullList.withSize(MAX_SLOTS, ItemStack.EMPTY);
	private int fuel;
	/**
	 * Ticks left in the current firing; zero or less means idle.
	 */
	private int burning;

	public PitKilnBlockEntity(BlockPos pos, BlockState state) {
		super(ModBlockEntities.PIT_KILN, pos, state);
	}

	private static EarlyGameSettings.PitKiln settings() {
		// Fallback used when no early-game settings are loaded, so the kiln still works with
		// built-in values.
		return EarlyGameData.settings().map(EarlyGameSettings::pitKiln)
				.orElse(new EarlyGameSettings.PitKiln(1_200, 8, 4));
	}

	public boolean isBurning() {
		return burning > 0;
	}

	private int used() {
		return (int) pieces.stream().filter(stack -> !stack.isEmpty()).count();
	}

	public boolean canLight() {
		// light() does not check this itself, so callers are expected to test it first.
		return !isBurning() && used() > 0 && fuel >= settings().fuelNeeded();
	}

	/** How much fuel one piece of this item contributes; zero when it is not fuel. */
	static int fuelValue(ItemStack stack) {
		if (stack.is(Items.STICK)) {
			return 1;
		}
		// Logs, coal, charcoal and the extra tag all count as four, so one log equals four sticks.
		if (stack.is(ItemTags.LOGS_THAT_BURN)
				|| stack.is(Items.COAL) || stack.is(Items.CHARCOAL)
				|| stack.is(ModTags.PIT_KILN_FUELS)) {
			return 4;
		}
		return 0;
	}

	public boolean insert(Player player, ItemStack stack) {
		if (isBurning()) {
			return false;
		}
		// Anything with a fired version is loaded as a piece, never as fuel, even if it would also
		// burn; a full kiln rejects it rather than falling through to the fuel branch.
		if (ClayFiring.firedVersion(stack.getItem()).isPresent()) {
			// Clamped so a configured slot count above nine cannot index past the list.
			int slots = Math.min(MAX_SLOTS, settings().slots());
			for (int i = 0; i < slots; i++) {
				if (pieces.get(i).isEmpty()) {
					pieces.set(i, stack.consumeAndReturn(1, player));
					changed();
					return true;
				}
			}
			player.sendOverlayMessage(Component.translatable("message.blacksmithcraft.pit_kiln_full"));
			return false;
		}

		int value = fuelValue(stack);
		// Only one item is taken per call, and only if it fits under the cap: at fuel 30 a log
		// would reach 34 and is refused, while a stick brings it to 31.
		if (value > 0 && fuel + value <= MAX_FUEL) {
			stack.consume(1, player);
			fuel += value;
			changed();
			return true;
		}
		return false;
	}

	public void takeAll(Player player) {
		if (isBurning()) {
			return;
		}
		// Walks all nine slots, not just the configured ones, so pieces sitting beyond the current
		// slot setting are still returned.
		for (int i = 0; i < pieces.size(); i++) {
			ItemStack stack = pieces.get(i);
			if (!stack.isEmpty()) {
				if (!player.getInventory().add(stack)) {
					// Whatever does not fit in the inventory is dropped at the player instead of
					// being lost.
					player.drop(stack, false);
				}
				pieces.set(i, ItemStack.EMPTY);
			}
		}
		changed();
	}

	public void light() {
		// Fuel is not spent here; it is deducted when the firing completes.
		burning = settings().firingTicks();
		changed();
	}

	public void serverTick(ServerLevel level, BlockPos pos, BlockState state) {
		if (burning <= 0) {
			return;
		}
		// Smoke is emitted once every ten game ticks rather than every tick.
		if (level.getGameTime() % 10L == 0L) {
			level.sendParticles(ParticleTypes.CAMPFIRE_COSY_SMOKE,
					pos.getX() + 0.5, pos.getY() + 0.6, pos.getZ() + 0.5,
					1, 0.2, 0.1, 0.2, 0.01);
		}
		// Pre-decrement: only the tick that brings burning to zero falls through, so the firing
		// finishes exactly once.
		if (--burning > 0) {
			return;
		}

		// Firing finished: replace every piece with its fired version.
		for (int i = 0; i < pieces.size(); i++) {
			// Pieces without a fired version stay as they are.
			Item fired = ClayFiring.firedVersion(pieces.get(i).getItem()).orElse(null);
			if (fired != null) {
				pieces.set(i, new ItemStack(fired));
			}
		}
		// Clamped so fuel never goes negative.
		fuel = Math.max(0, fuel - settings().fuelNeeded());
		level.playSound(null, pos, SoundEvents.FIRE_EXTINGUISH, SoundSource.BLOCKS, 0.6F, 1.0F);
		changed();
	}

	private void changed() {
		setChanged();
		if (level != null) {
			BlockState state = getBlockState();
			BlockState next = state.setValue(PitKilnBlock.LIT, isBurning())
					.setValue(PitKilnBlock.FILLED, used() > 0);
			// Block states are shared per property combination, so an unchanged state compares
			// identical and no block update is sent.
			if (next != state) {
				level.setBlock(worldPosition, next, Block.UPDATE_ALL);
			}
		}
	}

	@Override
	public List<Component> statusLines() {
		List<Component> lines = new ArrayList<>();
		lines.add(Component.translatable("status.blacksmithcraft.pit_kiln_pieces",
				used(), settings().slots()));
		lines.add(Component.translatable("status.blacksmithcraft.pit_kiln_fuel",
				fuel, settings().fuelNeeded()));
		if (isBurning()) {
			lines.add(Component.translatable("status.blacksmithcraft.progress",
					100 - Math.round(burning * 100f / settings().firingTicks())));
		}
		return lines;
	}

	public void preRemoveSideEffects(BlockPos pos, BlockState state) {
		if (level != null) {
			// Only the pieces are dropped; stored fuel is not returned as items.
			Containers.dropContents(level, pos, pieces);
		}
	}

	@Override
	protected void saveAdditional(ValueOutput output) {
		super.saveAdditional(output);
		ContainerHelper.saveAllItems(output, pieces);
		output.putInt("fuel", fuel);
		output.putInt("burning", burning);
	}

	@Override
	protected void loadAdditional(ValueInput input) {
		super.loadAdditional(input);
		// Reset first so slots missing from the saved data come back empty instead of keeping
		// stale items.
		pieces = NonNullList.withSize(MAX_SLOTS, ItemStack.EMPTY);
		ContainerHelper.loadAllItems(input, pieces);
		// Missing keys default to zero, leaving the kiln unlit with no fuel.
		fuel = input.getIntOr("fuel", 0);
		burning = input.getIntOr("burning", 0);
	}
}
