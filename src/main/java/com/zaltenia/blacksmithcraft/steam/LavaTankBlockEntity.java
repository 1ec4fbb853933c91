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
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jspecify.annotations.Nullable;

/**
 * One block of a lava tank group. The whole contiguous group of same-type
 * tank blocks shares the lava of its master (the member with the lowest
 * packed position), and only that tank stores it. The stored level drives
 * the block's {@link LavaTankBlock#FILL} shapes.
 */
public class LavaTankBlockEntity extends BlockEntity implements LavaHolder, StatusProvider {
    /**
     * Group refresh and client updates both run on this period, so each happens at most once a
     * second.
     */
    private static final int REFRESH_TICKS = 20;

    /** Used on the group's master; sized from the settings' tank tiers. */
    private final SimpleTank lava =
            new SimpleTank(FluidVariant.of(Fluids.LAVA), this::capacityMb, true, true, this::setChanged);

    /**
     * Starts as this block's own position, so a block alone acts as its own master until the first
     * refresh.
     */
    private BlockPos master;
    private int groupSize = 1;
    private int groupCapacity;
    private int groupBottom;
    private int groupLayers = 1;

    public LavaTankBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.LAVA_TANK, pos, state);
        this.master = pos;
    }

    /**
     * Capacity of this block's own buffer: the group capacity on the master,
     * never less than the first tank tier; zero on every other member.
     */
    private int capacityMb() {
        // Before the first refresh, groupCapacity is 0, so the master still gets the first tier.
        // With no settings, that tier is 4000 mb (4 buckets). Non-masters get 0 so they never keep
        // lava of their own.
        return master.equals(worldPosition)
                ? Math.max(groupCapacity, SteamData.settings().map(s -> s.lava().firstBuckets() * 1000).orElse(4000))
                : 0;
    }

    /** Where this block's lava actually lives: the group master's buffer. */
    @Override
    public SimpleTank lavaTank() {
        // The block check keeps a stale master position from pointing at a different tank type
        // that now stands there.
        if (level != null && !master.equals(worldPosition)
                && level.getBlockEntity(master) instanceof LavaTankBlockEntity tank
                && tank.getBlockState().getBlock() == this.getBlockState().getBlock()) {
            return tank.lava;
        }
        return lava;
    }

    public void serverTick(ServerLevel level, BlockPos pos) {
        // Refresh group capacity and the block-fill shapes, staggered by position.
        if ((level.getGameTime() + pos.asLong()) % REFRESH_TICKS == 0L) {
            refresh(level, pos);
            showFill(level, pos);
        }
        var tank = lavaTank();
        // Only the amount addMb reports is removed here, so lava the master cannot take stays in
        // this buffer.
        if (tank != lava && lava.mb() > 0) {
            lava.removeMb(tank.addMb(lava.mb())); // non-master → master
        }
        int transfer = SteamData.settings().map(s -> s.water().tankTransferPerTick()).orElse(100);
        // Every member pushes out of the shared master tank, not out of its own buffer.
        LavaFlow.push(level, pos, tank, transfer);
        // Push at most one visible update a second so clients can read the
        // stored lava level.
        if (level.getGameTime() % REFRESH_TICKS == 0L) {
            setChanged();
            level.sendBlockUpdated(pos, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    /** Re-BFS over same-type tank blocks; recomputes the master and group capacity. */
    private void refresh(ServerLevel level, BlockPos pos) {
        var settings = SteamData.settings().map(SteamSettings::lava).orElse(SteamSettings.Lava.DEFAULT);
        Block self = getBlockState().getBlock();
        Set<BlockPos> seen = new HashSet<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        List<BlockPos> group = new ArrayList<>();
        seen.add(pos);
        queue.add(pos);
        // The search stops at maxBlocks members; tank blocks beyond that are not counted in this
        // group.
        while (!queue.isEmpty() && group.size() < settings.maxBlocks()) {
            BlockPos current = queue.poll();
            group.add(current);
            for (Direction dir : Direction.values()) {
                BlockPos next = current.relative(dir);
                // Only the exact same block joins, so different tank types next to each other form
                // separate groups.
                if (!seen.contains(next) && level.getBlockState(next).is(self)) {
                    seen.add(next);
                    queue.add(next);
                }
            }
        }
        // Bounds start at this block and grow over the group's members.
        BlockPos newMaster = pos;
        int minX = pos.getX(); int minY = pos.getY(); int minZ = pos.getZ();
        int maxX = minX; int maxY = minY; int maxZ = minZ;
        for (BlockPos member : group) {
            // The lowest packed position is the same whichever member runs the search, so members
            // of one group agree on the master.
            if (member.asLong() < newMaster.asLong()) {
                newMaster = member;
            }
            minX = Math.min(minX, member.getX()); minY = Math.min(minY, member.getY()); minZ = Math.min(minZ, member.getZ());
            maxX = Math.max(maxX, member.getX()); maxY = Math.max(maxY, member.getY()); maxZ = Math.max(maxZ, member.getZ());
        }
        int size = group.size();
        // Closed means the group fills its bounding box. A 2x2x2 cube has 8 members in a box of 8,
        // so it is closed. An L of 3 has a 2x2x1 box of 4, so it is irregular.
        boolean closed = (maxX - minX + 1) * (maxY - minY + 1) * (maxZ - minZ + 1) == size;
        // In buckets: 1 block gets the first tier, 2 blocks add the second tier, and each block
        // past the second adds closedExtra or irregularExtra. A 5-block column is closed, so it
        // gets first + second + 3 × closedExtra.
        int buckets = settings.firstBuckets()
                + (size >= 2 ? settings.secondBuckets() : 0)
                + (size > 2 ? (size - 2) * (closed ? settings.closedExtra() : settings.irregularExtra()) : 0);
        // This applies the per-block-type cap in buckets; a type with no entry is not capped.
        buckets = Math.min(buckets, settings.tankCaps().getOrDefault(BuiltInRegistries.BLOCK.getKey(self), buckets));

        master = newMaster;
        groupBottom = minY;
        groupLayers = maxY - minY + 1;
        groupSize = size;
        groupCapacity = buckets * 1000;
        // Only the master trims, because only its buffer is meant to hold the group's lava.
        if (lava.mb() > capacityMb() && master.equals(pos)) {
            lava.setMb(capacityMb()); // a shrunk group must not over-store
        }
    }

    /**
     * Block fill: each member renders the slice of the group's fill its own
     * layer holds, so a group reads as one rising surface.
     */
    private void showFill(ServerLevel level, BlockPos pos) {
        var tank = lavaTank();
        // The floor of 1 avoids dividing by zero when both capacities are 0.
        float capacity = Math.max(1, Math.max(tank.capacityMb(), groupCapacity));
        // Example: 3 layers at half full gives 1.5 layers. The bottom block has 1.5, clamped to 1,
        // so fill 8. The middle block has 0.5, so fill 4. The top block has -0.5, so fill 0.
        float layersFilled = Math.clamp(tank.mb() / capacity, 0.0F, 1.0F) * groupLayers - (pos.getY() - groupBottom);
        int fill = Math.round(Math.clamp(layersFilled, 0.0F, 1.0F) * 8);
        BlockState state = getBlockState();
        // The state is only written when the fill step changes, which avoids a block update on
        // every refresh.
        if (state.getValue(LavaTankBlock.FILL) != fill) {
            level.setBlock(pos, state.setValue(LavaTankBlock.FILL, fill), Block.UPDATE_CLIENTS);
        }
    }

    @Override
    public List<Component> statusLines() {
        var tank = lavaTank();
        return List.of(Component.translatable("status.blacksmithcraft.lava_tank",
                tank.mb(), Math.max(tank.capacityMb(), groupCapacity), groupSize));
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        // Each block saves only its own buffer. On a non-master, that buffer drains into the
        // master on its next tick.
        output.putInt("lava", lava.mb());
        output.putLong("master", master.asLong());
        output.putInt("group", groupSize);
        output.putInt("capacity", groupCapacity);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // groupBottom and groupLayers are not saved; they keep their defaults until the next
        // refresh.
        lava.setMb(input.getIntOr("lava", 0));
        master = BlockPos.of(input.getLongOr("master", worldPosition.asLong()));
        groupSize = input.getIntOr("group", 1);
        groupCapacity = input.getIntOr("capacity", 0);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Clients get the saved fields, which the stored level and status read from.
        return saveCustomOnly(registries);
    }

    @Nullable
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
