/*
 * Each cell flood-fills its group of same-block neighbours every SYNC_INTERVAL ticks, staggered by
 * position. The cell with the smallest packed position becomes master, and the group's capacity is
 * sized from the lava bucket rules and capped by waterTankCap. Non-master cells report zero
 * capacity and forward waterTank() to the master, so rain, outward flow and status all act on one
 * shared tank. Any water left in a non-master cell moves into the master each tick. The FILL block
 * state shows the group's level layer by layer, and the tank level is sent to clients on sync
 * ticks when it has changed.
 */
package com.zaltenia.blacksmithcraft.steam;

import com.zaltenia.blacksmithcraft.core.ModBlockEntities;
import com.zaltenia.blacksmithcraft.core.StatusProvider;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.fabric.api.transfer.v1.fluid.FluidVariant;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jspecify.annotations.Nullable;

/**
 * One cell of a water tank: a contiguous group of cells shares one tank,
 * held by the cell with the smallest packed position and sized by the
 * lava tank rules — a base amount, more for more structure.
 */
public class WaterTankBlockEntity extends BlockEntity implements WaterHolder, StatusProvider {

	// Ticks between group refreshes and client syncs.
	private static final int SYNC_INTERVAL = 20;

	private final SimpleTank water = new SimpleTank(
			FluidVariant.of(Fluids.WATER), this::capacityMb, true, true, this::setChanged);

	/**
	 * The master starts as the cell's own position, so until the first refresh every cell acts as
	 * its own master.
	 */
	private BlockPos master;
	private int groupSize = 1;
	/**
	 * Group capacity is held in millibuckets. It is zero until the first refresh, so until then
	 * capacityMb falls back to the base amount.
	 */
	private int groupCapacity;
	/**
	 * It starts at -1, so a tank holding 0 mb still counts as changed on the first sync tick.
	 */
	private int lastSynced = -1;
	// Geometry for the stepped display (server-only).
	private int groupBottom;
	private int groupLayers = 1;

	public WaterTankBlockEntity(BlockPos pos, BlockState state) {
		super(ModBlockEntities.WATER_TANK, pos, state);
		this.master = pos;
	}

	private static SteamSettings.Water settings() {
		return SteamData.settings().map(SteamSettings::water)
				.orElse(SteamSettings.Water.DEFAULT);
	}

	/** Only the master holds water; at least the first-bucket size. */
	private int capacityMb() {
		int base = SteamData.settings()
				.map(root -> root.lava().firstBuckets() * 1000)
				.orElse(4000);
		// For example, with firstBuckets 4 the base is 4000. A master whose groupCapacity is 2000
		// still gets 4000, and any non-master cell gets 0.
		return master.equals(worldPosition) ? Math.max(groupCapacity, base) : 0;
	}

	@Override
	public SimpleTank waterTank() {
		// A cell falls back to its own tank when the level is unset, when it is the master, or
		// when the master's position no longer holds a water tank entity.
		if (level != null && !master.equals(worldPosition)
				&& level.getBlockEntity(master) instanceof WaterTankBlockEntity core) {
			return core.water;
		}
		return water;
	}

	/** Called from the block's server ticker. */
	public void serverTick(ServerLevel level, BlockPos pos) {
		// Adding the packed position spreads refreshes across cells, so they do not all flood-fill
		// on the same tick.
		if ((level.getGameTime() + pos.asLong()) % SYNC_INTERVAL == 0) {
			refresh(level, pos);
			showFill(pos);
		}
		SimpleTank tank = waterTank();
		if (tank != water && water.mb() > 0) {
			// The amount removed from this cell is whatever the master's addMb returns.
			water.removeMb(tank.addMb(water.mb())); // strays migrate to the master
		}
		SteamSettings.Water settings = settings();
		// Rain is added only when rainPerTick is positive and rain falls on the block above.
		if (settings.rainPerTick() > 0 && level.isRainingAt(pos.above())) {
			tank.addMb(settings.rainPerTick());
		}
		WaterFlow.push(level, pos, tank, settings.tankTransferPerTick());
		// Unlike the refresh, this check uses plain game time, so all cells sync on the same tick.
		// A cell sends an update only if its tank amount changed since the last one it sent.
		if (level.getGameTime() % SYNC_INTERVAL == 0 && tank.mb() != lastSynced) {
			lastSynced = tank.mb();
			setChanged();
			level.sendBlockUpdated(pos, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
		}
	}

	private void refresh(ServerLevel level, BlockPos pos) {
		SteamSettings.Lava rules = SteamData.settings()
				.map(SteamSettings::lava).orElse(SteamSettings.Lava.DEFAULT);
		Block block = getBlockState().getBlock();
		Set<BlockPos> visited = new HashSet<>();
		ArrayDeque<BlockPos> queue = new ArrayDeque<>();
		List<BlockPos> cells = new ArrayList<>();
		visited.add(pos);
		queue.add(pos);
		// The search stops once maxBlocks cells are collected, so a larger structure counts as
		// only its first maxBlocks cells in breadth-first order.
		while (!queue.isEmpty() && cells.size() < rules.maxBlocks()) {
			BlockPos cell = queue.poll();
			cells.add(cell);
			for (Direction direction : Direction.values()) {
				BlockPos next = cell.relative(direction);
				if (!visited.contains(next) && level.getBlockState(next).is(block)) {
					visited.add(next);
					queue.add(next);
				}
			}
		}
		BlockPos lowest = pos;
		int minX = pos.getX(), minY = pos.getY(), minZ = pos.getZ();
		int maxX = minX, maxY = minY, maxZ = minZ;
		for (BlockPos cell : cells) {
			// The master is chosen by packed long value, which is not necessarily the cell with
			// the lowest Y.
			if (cell.asLong() < lowest.asLong()) {
				lowest = cell;
			}
			minX = Math.min(minX, cell.getX());
			minY = Math.min(minY, cell.getY());
			minZ = Math.min(minZ, cell.getZ());
			maxX = Math.max(maxX, cell.getX());
			maxY = Math.max(maxY, cell.getY());
			maxZ = Math.max(maxZ, cell.getZ());
		}
		int count = cells.size();
		// A group is solid when its bounding box is exactly filled. A 2×2×2 cube of 8 cells is
		// solid, while an L of 3 cells has a box of 4 and counts as irregular.
		boolean solid = (maxX - minX + 1) * (maxY - minY + 1) * (maxZ - minZ + 1) == count;
		int buckets = rules.firstBuckets();
		// With hypothetical rules of firstBuckets 4, secondBuckets 4 and closedExtra 8, a solid
		// 8-cell group gets 4 + 4 + 6 × 8 = 56 buckets, which is then capped by waterTankCap.
		if (count >= 2) {
			buckets += rules.secondBuckets();
		}
		if (count > 2) {
			buckets += (count - 2) * (solid ? rules.closedExtra() : rules.irregularExtra());
		}
		master = lowest;
		groupBottom = minY;
		groupLayers = maxY - minY + 1;
		groupSize = count;
		groupCapacity = Math.min(buckets, rules.waterTankCap()) * 1000;
		// When a master's group shrinks, water above the new capacity is discarded.
		if (master.equals(pos) && water.mb() > capacityMb()) {
			water.setMb(capacityMb()); // a shrunk group can't keep hidden water
		}
	}

	/** Stepwise fill visual: this layer of the group, as one blockstate step. */
	private void showFill(BlockPos pos) {
		SimpleTank tank = waterTank();
		// The floor of 1 prevents division by zero when both capacities are 0.
		float capacity = Math.max(1, Math.max(tank.capacityMb(), groupCapacity));
		float levels = Math.clamp(tank.mb() / capacity, 0f, 1f) * groupLayers;
		float inThisLayer = levels - (pos.getY() - groupBottom);
		// For example, take 3 layers with the bottom at y = 10 and a half-full tank, giving levels
		// = 1.5. The cell at y = 11 gets 0.5, so fill is 4. The cell at y = 10 clamps to 8, and
		// the cell at y = 12 gets 0.
		int fill = Math.round(Math.clamp(inThisLayer, 0f, 1f) * 8f);
		BlockState state = getBlockState();
		if (level != null && state.hasProperty(WaterTankBlock.FILL)
				&& state.getValue(WaterTankBlock.FILL) != fill) {
			// UPDATE_CLIENTS only refreshes clients and does not notify neighbouring blocks.
			level.setBlock(pos, state.setValue(WaterTankBlock.FILL, fill), Block.UPDATE_CLIENTS);
		}
	}

	@Override
	public List<Component> statusLines() {
		SimpleTank tank = waterTank();
		return List.of(Component.translatable("status.blacksmithcraft.water_tank",
				tank.mb(), Math.max(tank.capacityMb(), groupCapacity), groupSize));
	}

	@Override
	protected void saveAdditional(ValueOutput output) {
		super.saveAdditional(output);
		output.putInt("water", water.mb());
		// groupBottom and groupLayers are not saved, so after loading they keep their initial
		// values until the next refresh.
		output.putLong("master", master.asLong());
		output.putInt("group", groupSize);
		output.putInt("capacity", groupCapacity);
	}

	@Override
	protected void loadAdditional(ValueInput input) {
		super.loadAdditional(input);
		water.setMb(input.getIntOr("water", 0));
		// A missing master entry makes the cell its own master.
		master = BlockPos.of(input.getLongOr("master", worldPosition.asLong()));
		groupSize = input.getIntOr("group", 1);
		groupCapacity = input.getIntOr("capacity", 0);
	}

	@Override
	public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
		// The update tag carries the same fields that saveAdditional writes, so clients receive
		// the water amount, master, group size and capacity.
		return saveCustomOnly(registries);
	}

	@Override
	public @Nullable Packet<ClientGamePacketListener> getUpdatePacket() {
		return ClientboundBlockEntityDataPacket.create(this);
	}
}
