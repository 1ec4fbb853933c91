/*
 * Each server tick, the pump checks three things: that pump settings exist, that a side touches a
 * water source block, and that the drive speed is positive. It then treats each of the six
 * neighbours in turn. A cauldron is raised one level on a fixed tick interval, open water is
 * skipped, and any fluid storage that accepts insertion is offered water through the transfer API.
 * The pump stores no water itself and removes nothing from the source it touches. The working flag
 * records whether a tick got past the checks, and it feeds the status line shown when the block is
 * used with an empty hand.
 */
package com.zaltenia.blacksmithcraft.steam;

import com.zaltenia.blacksmithcraft.core.ModBlockEntities;
import com.zaltenia.blacksmithcraft.steam.power.MechanicsSettings;
import com.zaltenia.blacksmithcraft.steam.power.PowerConsumer;

import java.util.List;

import net.fabricmc.fabric.api.transfer.v1.fluid.FluidStorage;
import net.fabricmc.fabric.api.transfer.v1.fluid.FluidVariant;
import net.fabricmc.fabric.api.transfer.v1.storage.Storage;
import net.fabricmc.fabric.api.transfer.v1.transaction.Transaction;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LayeredCauldronBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

/**
 * Pumps water: it needs contact with a water source block and drive power,
 * and then pours water into neighbours it can reach — cauldrons, pipes,
 * tanks, or any fluid storage.
 */
public class WaterPumpBlockEntity extends SteamBlockEntity implements
		PowerConsumer, Interactive {

	private boolean working;

	public WaterPumpBlockEntity(BlockPos pos, BlockState state) {
		super(ModBlockEntities.WATER_PUMP, pos, state);
	}

	@Override
	public void serverTick(ServerLevel level, BlockPos pos, BlockState state) {
		SteamSettings.Pump settings = SteamData.settings()
				.map(root -> root.machines().pump())
				.orElse(null);
		// The flag is cleared first, so every early return leaves the status reading idle.
		working = false;
		if (settings == null || !touchesWater(level, pos)) {
			syncNowAndThen(level);
			return;
		}
		float speed = drive(level, pos);
		// A drive speed of zero or less stops all pumping for this tick.
		if (speed <= 0) {
			syncNowAndThen(level);
			return;
		}
		// Steam runs at full rate; otherwise the configured pump rate applies.
		float rate = steamMode() ? 1
				: MechanicsSettings.get().map(m -> m.hydraulic().pumpRate()).orElse(0f);
		// For example, in steam mode the rate is 1, so speed 0.5 gives a throughput of 0.5. With
		// waterPerTick 40, that offers round(20) = 20 mb to each storage.
		float throughput = speed * rate;
		working = true;
		for (Direction direction : Direction.values()) {
			BlockPos neighbour = pos.relative(direction);
			BlockState nearby = level.getBlockState(neighbour);
			if (nearby.is(Blocks.CAULDRON) || nearby.is(Blocks.WATER_CAULDRON)) {
				// Cauldrons only gain a level on ticks where game time is a multiple of the
				// interval. With an interval of 20, each cauldron gains at most one level every 20
				// ticks.
				if (level.getGameTime() % settings.cauldronInterval() == 0) {
					fillCauldron(level, neighbour, nearby);
				}
				continue;
			}
			if (level.getFluidState(neighbour).is(FluidTags.WATER)) {
				continue; // open water needs no pumping
			}
			// The storage is looked up from the neighbour's face that points back at the pump.
			Storage<FluidVariant> storage = FluidStorage.SIDED.find(
					level, neighbour, direction.getOpposite());
			if (storage == null || !storage.supportsInsertion()) {
				continue;
			}
			try (Transaction transaction = Transaction.openOuter()) {
				// Math.max keeps the offer at least 1 mb when the product rounds to zero, for
				// example 1 × 0.3 giving 0. Whatever the storage refuses is simply never produced.
				storage.insert(FluidVariant.of(Fluids.WATER),
						SimpleTank.toDroplets(Math.max(1, Math.round(settings.waterPerTick() * throughput))),
						transaction);
				transaction.commit();
			}
		}
		syncNowAndThen(level);
	}

	private static void fillCauldron(ServerLevel level, BlockPos pos, BlockState state) {
		// An empty cauldron becomes a water cauldron in its default state. A water cauldron gains
		// one level until MAX_FILL_LEVEL and then stays unchanged.
		if (state.is(Blocks.CAULDRON)) {
			level.setBlockAndUpdate(pos, Blocks.WATER_CAULDRON.defaultBlockState());
			return;
		}
		int fill = state.getValue(LayeredCauldronBlock.LEVEL);
		if (fill < LayeredCauldronBlock.MAX_FILL_LEVEL) {
			level.setBlockAndUpdate(pos, state.setValue(LayeredCauldronBlock.LEVEL, fill + 1));
		}
	}

	private static boolean touchesWater(ServerLevel level, BlockPos pos) {
		for (Direction direction : Direction.values()) {
			FluidState fluid = level.getFluidState(pos.relative(direction));
			// Only source blocks count, so flowing water alone never lets the pump run.
			if (fluid.is(FluidTags.WATER) && fluid.isSource()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public List<Component> statusLines() {
		List<Component> lines = super.statusLines();
		lines.add(Component.translatable(working
				? "status.blacksmithcraft.pumping" : "status.blacksmithcraft.idle"));
		return lines;
	}

	@Override
	public InteractionResult useItem(Player player, ItemStack stack,
			InteractionHand hand) {
		return InteractionResult.PASS;
	}

	@Override
	public InteractionResult useEmpty(Player player) {
		// The last line is the pumping or idle line that statusLines appends after the inherited
		// ones.
		player.sendOverlayMessage(statusLines().getLast());
		return InteractionResult.SUCCESS;
	}

	@Override
	public boolean takesPowerFrom(BlockState state, Direction face) {
		// A block without FACING takes power from any face. Otherwise power comes only through the
		// two faces on the facing axis; facing north, for example, accepts the north and south
		// faces.
		return !state.hasProperty(MachineBlock.FACING)
				|| face.getAxis() == state.getValue(MachineBlock.FACING).getAxis();
	}

	@Override
	public String consumerKey() {
		return "water_pump";
	}

	@Override
	public boolean wantsPower() {
		return true;
	}
}
