package com.zaltenia.blacksmithcraft.steam;

import com.zaltenia.blacksmithcraft.core.ModFluids;

import net.fabricmc.fabric.api.transfer.v1.fluid.FluidStorage;
import net.fabricmc.fabric.api.transfer.v1.fluid.FluidVariant;
import net.fabricmc.fabric.api.transfer.v1.storage.Storage;
import net.fabricmc.fabric.api.transfer.v1.transaction.Transaction;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;

/**
 * Shared rules for moving steam between neighbouring blocks.
 */
public final class SteamFlow {
    private SteamFlow() {
    }

    /**
     * Pushes up to {@code maxPerTick} mb of steam into the fluid storage on
     * each side. A neighbouring steam holder only receives while it is less
     * full than this tank, and at most half the fill difference (at least 1
     * mb); any other storage takes what it accepts. Every millibucket moved
     * costs this tank an extra {@code loss} fraction.
     */
    public static void push(ServerLevel level, BlockPos pos, SimpleTank tank, int maxPerTick, float loss) {
        for (Direction direction : Direction.values()) {
            // Once the tank is empty the remaining sides are skipped.
            if (tank.mb() <= 0) {
                return;
            }
            BlockPos neighbor = pos.relative(direction);
            // The cap is set per side, so one tick can move up to six times maxPerTick in total.
            int room = Math.min(maxPerTick, tank.mb());
            if (level.getBlockEntity(neighbor) instanceof SteamHolder holder) {
                SimpleTank there = holder.steamTank();
                // An equally full or fuller holder is skipped, so two holders never push steam
                // back and forth.
                if (there.fill() >= tank.fill()) {
                    continue;
                }
                float difference = tank.fill() - there.fill();
                float lower = Math.min(tank.capacityMb(), there.capacityMb());
                // For example, at fills of 0.8 and 0.2 with a smaller capacity of 1000, the move
                // is 0.6 * 1000 / 2 = 300. The minimum of 1 lets small differences still move.
                room = Math.min(room, Math.max(1, Math.round(difference * lower / 2f)));
            }
            Storage<FluidVariant> storage =
                    FluidStorage.SIDED.find(level, neighbor, direction.getOpposite());
            if (storage == null || !storage.supportsInsertion()) {
                continue;
            }
            int moved;
            try (Transaction transaction = Transaction.openOuter()) {
                long inserted = storage.insert(ModFluids.steam(), SimpleTank.toDroplets(room), transaction);
                transaction.commit();
                moved = SimpleTank.toMb(inserted);
            }
            // Moved steam also costs the configured loss.
            if (moved > 0) {
                // For example, moving 100 mb at a loss of 0.1 removes 110 mb from this tank.
                tank.removeMb(moved + Math.round(moved * loss));
            }
        }
    }

    /** Drains {@code mb} from a tank if it can afford it, all or nothing. */
    public static boolean consume(SimpleTank tank, int mb) {
        // Nothing is removed unless the full amount is present. A request of 0 always succeeds.
        if (tank.mb() < mb) {
            return false;
        }
        tank.removeMb(mb);
        return true;
    }
}
