package com.zaltenia.blacksmithcraft.steam;

import net.fabricmc.fabric.api.transfer.v1.fluid.FluidStorage;
import net.fabricmc.fabric.api.transfer.v1.fluid.FluidVariant;
import net.fabricmc.fabric.api.transfer.v1.storage.Storage;
import net.fabricmc.fabric.api.transfer.v1.transaction.Transaction;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.material.Fluids;

/**
 * Water routing shared by tanks and pipes: water is pushed into emptier
 * neighbours until they equalise. Tank cells read as their controller's
 * shared tank; other fluid storages are filled through the transfer API.
 */
public final class WaterFlow {

	private static final FluidVariant WATER = FluidVariant.of(Fluids.WATER);

	private WaterFlow() {
	}

	/** Pushes water from {@code tank} into up to six neighbours. */
	public static void push(ServerLevel level, BlockPos pos, SimpleTank tank, int maxPerTick) {
		for (Direction direction : Direction.values()) {
			// Stops once the tank is empty; later directions get nothing.
			if (tank.mb() <= 0) {
				return;
			}
			BlockPos neighbour = pos.relative(direction);
			int amount = Math.min(maxPerTick, tank.mb());
			if (level.getBlockEntity(neighbour) instanceof WaterHolder holder) {
				SimpleTank theirs = holder.waterTank();
				// Water only moves toward a lower fill fraction, so equal holders never trade back
				// and forth.
				if (theirs.fill() >= tank.fill()) {
					continue;
				}
				float difference = tank.fill() - theirs.fill();
				int cap = Math.min(tank.capacityMb(), theirs.capacityMb());
				// Half the fill gap times the smaller capacity, at least 1 mB. Example: 0.8
				// against 0.2 with capacities 4000 and 1000 gives 0.6*1000/2 = 300 mB.
				amount = Math.min(amount, Math.max(1, Math.round(difference * cap / 2f)));
			}
			// Storages that are not water holders take up to maxPerTick with no equalising.
			Storage<FluidVariant> storage = FluidStorage.SIDED.find(level, neighbour, direction.getOpposite());
			if (storage == null || !storage.supportsInsertion()) {
				continue;
			}
			try (Transaction transaction = Transaction.openOuter()) {
				// Only what the neighbour accepted is removed from this tank.
				int moved = SimpleTank.toMb(storage.insert(WATER, SimpleTank.toDroplets(amount), transaction));
				transaction.commit();
				tank.removeMb(moved);
			}
		}
	}
}
