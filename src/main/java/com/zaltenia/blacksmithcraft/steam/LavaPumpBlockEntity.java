package com.zaltenia.blacksmithcraft.steam;

import com.zaltenia.blacksmithcraft.core.ModBlockEntities;
import com.zaltenia.blacksmithcraft.steam.power.PowerConsumer;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.transfer.v1.fluid.FluidStorage;
import net.fabricmc.fabric.api.transfer.v1.fluid.FluidVariant;
import net.fabricmc.fabric.api.transfer.v1.transaction.Transaction;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.TicketType;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * A lava pump: draws from an adjacent lava source and inserts lava into
 * neighbouring fluid storages. Always wants power.
 * <p>
 * Every 1000 mB drawn removes the source block, unless it belongs to a
 * large enough pool of lava sources. The connected lava pipe network is
 * limited in size, and its chunks can be force-loaded per owner.
 */
public class LavaPumpBlockEntity extends SteamBlockEntity implements PowerConsumer, Interactive {

    private boolean working;
    private int drawn; // mB drawn towards removing the next source block
    /**
     * -1 forces the pipe walk on the first powered tick.
     */
    private long networkChecked = -1L;
    private boolean tooLong;

    // chunks along the pipes are force-loaded while the pump works;
    // the number of loading pumps is limited per owner
    private UUID owner;
    private final Set<Long> loadedChunks = new HashSet<>();
    private boolean loading;
    /**
     * Held in memory only and shared by every pump. It is not part of saveAdditional.
     */
    private static final Map<UUID, Integer> LOADERS = new HashMap<>();

    public LavaPumpBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.LAVA_PUMP, pos, state);
    }

    @Override
    public void serverTick(ServerLevel level, BlockPos pos, BlockState state) {
        var settings = SteamData.settings().orElse(null);
        working = false;
        // With no settings, the pump acts as if no source is present.
        BlockPos source = settings == null ? null : sourceNextTo(level, pos);
        if (source == null) { releaseChunks(level); networkChecked = -1L; syncNowAndThen(level); return; }
        float ratio = drive(level, pos);
        if (ratio <= 0f) { releaseChunks(level); networkChecked = -1L; syncNowAndThen(level); return; }
        // The pipe walk runs every 20 ticks, or on the first powered tick.
        if (level.getGameTime() % 20L == 0L || networkChecked < 0L) {
            networkChecked = level.getGameTime();
            // counts the pipes and collects their chunks in one walk; over the
            // limit the pump stops and loads no chunks
            Set<Long> reached = new HashSet<>();
            // The walk stops after limit + 1 pipes, so "too long" means more than pumpRange. For
            // example, a range of 64 stops at 65.
            tooLong = pipesReached(level, pos, settings.lava().pumpRange(), reached)
                    > settings.lava().pumpRange();
            // An empty set removes every chunk ticket this pump holds.
            updateChunkLoading(level, pos, settings.lava(),
                    tooLong ? Set.of() : reached);
        }
        if (tooLong) { syncNowAndThen(level); return; }
        working = true;

        // push lava into every neighbouring storage that isn't a lava block
        int amount = Math.max(1, Math.round(settings.lava().pumpPerTick() * ratio));
        for (Direction side : Direction.values()) {
            BlockPos target = pos.relative(side);
            // Skips lava blocks, including the source itself.
            if (level.getFluidState(target).is(FluidTags.LAVA)) continue;
            var storage = FluidStorage.SIDED.find(level, target, side.getOpposite());
            if (storage == null || !storage.supportsInsertion()) continue;
            try (Transaction tx = Transaction.openOuter()) {
                int took = SimpleTank.toMb(storage.insert(FluidVariant.of(Fluids.LAVA),
                        SimpleTank.toDroplets(amount), tx));
                tx.commit();
                // drawn counts what the storages accepted, summed over all sides.
                drawn += took;
            }
        }
        // At most one source block is removed per tick; any excess over 1000 carries to later
        // ticks.
        if (drawn >= 1000) {
            drawn -= 1000;
            // a large pool keeps its source; a small one loses it
            if (!isInfinite(level, source, settings.lava().infiniteLake()))
                level.setBlockAndUpdate(source, Blocks.AIR.defaultBlockState());
        }
        syncNowAndThen(level);
    }

    private static long pack(int x, int z) {
        // z is masked to its low 32 bits so a negative z does not overwrite x by sign extension.
        // For example, z = -1 becomes 0xffffffff with x untouched.
        return ((long) x << 32) | (z & 0xffffffffL);
    }

    private static ChunkPos unpack(long chunk) {
        // The shift restores x with its sign, and the int cast takes back z from the low bits.
        return new ChunkPos((int) (chunk >> 32), (int) chunk);
    }

    /** The player whose chunk-loading quota this pump uses. */
    public void setOwner(UUID owner) {
        this.owner = owner;
        setChanged();
    }

    private void updateChunkLoading(ServerLevel level, BlockPos pos,
                                    SteamSettings.Lava settings, Set<Long> wanted) {
        if (!settings.chunkLoading() || owner == null) { releaseChunks(level); return; }
        if (!loading) {
            // Over the quota, the pump loads nothing and tries again on the next walk.
            if (LOADERS.getOrDefault(owner, 0) >= settings.maxLoaders()) return;
            // A pump claims one slot, once, and gives it back only in releaseChunks.
            LOADERS.merge(owner, 1, Integer::sum);
            loading = true;
        }
        for (long chunk : wanted) {
            // add() is true only for a new chunk, so a ticket is never added twice.
            if (loadedChunks.add(chunk))
                level.getChunkSource().addTicketWithRadius(TicketType.FORCED, unpack(chunk), 0);
        }
        // Drops tickets for chunks the pipes no longer reach.
        var it = loadedChunks.iterator();
        while (it.hasNext()) {
            long chunk = it.next();
            if (wanted.contains(chunk)) continue;
            level.getChunkSource().removeTicketWithRadius(TicketType.FORCED, unpack(chunk), 0);
            it.remove();
        }
    }

    private void releaseChunks(ServerLevel level) {
        for (long chunk : loadedChunks)
            level.getChunkSource().removeTicketWithRadius(TicketType.FORCED, unpack(chunk), 0);
        loadedChunks.clear();
        // Only a pump that holds a slot gives one back.
        if (loading && owner != null) LOADERS.merge(owner, -1, Integer::sum);
        loading = false;
    }

    @Override
    public void setRemoved() {
        // Releases the forced chunks and the owner's slot when the pump goes away.
        if (level instanceof ServerLevel server) releaseChunks(server);
        super.setRemoved();
    }

    /** Counts the connected lava pipe blocks (stopping past the limit) and
     *  collects their chunks together with the pump's own. */
    private static int pipesReached(ServerLevel level, BlockPos pump, int limit, Set<Long> chunks) {
        Set<BlockPos> seen = new HashSet<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        for (Direction side : Direction.values()) {
            BlockPos pos = pump.relative(side);
            if (level.getBlockState(pos).getBlock() instanceof LavaPipeBlock && seen.add(pos))
                queue.add(pos);
        }
        // The pump's own chunk is always included.
        chunks.add(pack(pump.getX() >> 4, pump.getZ() >> 4));
        int count = 0;
        // Running while count <= limit lets the count reach limit + 1, which the caller reads as
        // "too long".
        while (!queue.isEmpty() && count <= limit) {
            BlockPos pos = queue.poll();
            count++;
            chunks.add(pack(pos.getX() >> 4, pos.getZ() >> 4));
            for (Direction side : Direction.values()) {
                BlockPos next = pos.relative(side);
                if (level.getBlockState(next).getBlock() instanceof LavaPipeBlock
                        && seen.add(next)) queue.add(next);
            }
        }
        return count;
    }

    private static BlockPos sourceNextTo(ServerLevel level, BlockPos pos) {
        for (Direction side : Direction.values()) {
            BlockPos target = pos.relative(side);
            var fluid = level.getFluidState(target);
            if (fluid.is(FluidTags.LAVA) && fluid.isSource()) return target;
        }
        return null;
    }

    /** The source counts as infinite when its connected pool of lava source
     *  blocks is larger than the limit. */
    private static boolean isInfinite(ServerLevel level, BlockPos start, int limit) {
        Set<BlockPos> seen = new HashSet<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        // The start block counts as the first source.
        seen.add(start);
        queue.add(start);
        int count = 0;
        while (!queue.isEmpty() && count <= limit) {
            BlockPos pos = queue.poll();
            count++;
            for (Direction side : Direction.values()) {
                BlockPos next = pos.relative(side);
                var fluid = level.getFluidState(next);
                if (!seen.contains(next) && fluid.is(FluidTags.LAVA) && fluid.isSource()) {
                    seen.add(next);
                    queue.add(next);
                }
            }
        }
        // True only when more than limit sources connect. For example, a limit of 10 needs 11.
        return count > limit;
    }

    @Override
    public List<Component> statusLines() {
        var lines = super.statusLines();
        lines.add(Component.translatable(tooLong ? "status.blacksmithcraft.pipe_too_long"
                : working ? "status.blacksmithcraft.pumping" : "status.blacksmithcraft.idle"));
        return lines;
    }

    @Override
    public InteractionResult useItem(Player player, ItemStack stack,
                                     InteractionHand hand) {
        return InteractionResult.PASS;
    }

    @Override
    public InteractionResult useEmpty(Player player) {
        // shows the pump's own status line
        player.sendOverlayMessage(statusLines().getLast());
        return InteractionResult.SUCCESS;
    }

    /** Takes power only along the facing axis; a state without
     *  MachineBlock.FACING takes it from any side. */
    @Override
    public boolean takesPowerFrom(BlockState state, Direction face) {
        return !state.hasProperty(MachineBlock.FACING)
                || face.getAxis() == state.getValue(MachineBlock.FACING).getAxis();
    }

    @Override public String consumerKey() { return "lava_pump"; }

    @Override public boolean wantsPower() { return true; }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.putInt("drawn", drawn);
        // Saved as a string and left out when there is no owner.
        if (owner != null) output.putString("owner", owner.toString());
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        drawn = input.getIntOr("drawn", 0);
        String saved = input.getStringOr("owner", "");
        // An empty or missing value means no owner. loading is not saved, so the quota slot is
        // claimed again on the next walk.
        owner = saved.isEmpty() ? null : UUID.fromString(saved);
    }
}
