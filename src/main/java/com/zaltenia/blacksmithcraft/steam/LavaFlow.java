package com.zaltenia.blacksmithcraft.steam;

import net.fabricmc.fabric.api.transfer.v1.fluid.FluidStorage;
import net.fabricmc.fabric.api.transfer.v1.fluid.FluidVariant;
import net.fabricmc.fabric.api.transfer.v1.storage.Storage;
import net.fabricmc.fabric.api.transfer.v1.transaction.Transaction;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.material.Fluids;

/** Lava outflow: pushes lava from a tank into neighbouring fluid storages.
 *  Other lava holders only receive lava when they are less full. */
public final class LavaFlow {

    private LavaFlow() {}

    private static final FluidVariant LAVA = FluidVariant.of(Fluids.LAVA);

    public static void push(ServerLevel level, BlockPos pos, SimpleTank tank, int maxPerTick) {
        for (Direction side : Direction.values()) {
            // Stops as soon as the tank is empty; later sides get nothing this tick.
            if (tank.mb() <= 0) return;
            BlockPos at = pos.relative(side);
            // a lava holder at the same or higher fill level is skipped;
            // a lower one gets at most half the difference, which levels them out
            int limit = maxPerTick;
            if (level.getBlockEntity(at) instanceof LavaHolder sibling) {
                SimpleTank other = sibling.lavaTank();
                if (other.fill() >= tank.fill()) continue;
                float diff = tank.fill() - other.fill();
                // the difference is measured against the smaller tank
                int gap = Math.round(diff * Math.min(tank.capacityMb(), other.capacityMb()) / 2f);
                // At least 1, so a tiny difference still moves lava.
                limit = Math.min(limit, Math.max(1, gap));
            }
            Storage<FluidVariant> storage = FluidStorage.SIDED.find(
                    level, at, side.getOpposite());
            if (storage == null || !storage.supportsInsertion()) continue;
            try (Transaction tx = Transaction.openOuter()) {
                int took = SimpleTank.toMb(storage.insert(LAVA,
                        SimpleTank.toDroplets(Math.min(limit, tank.mb())), tx));
                tx.commit();
                // Only the amount the storage actually accepted is taken from the tank.
                tank.removeMb(took);
            }
        }
    }
}
