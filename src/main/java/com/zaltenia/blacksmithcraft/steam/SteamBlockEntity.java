package com.zaltenia.blacksmithcraft.steam;

import com.zaltenia.blacksmithcraft.core.ModFluids;
import com.zaltenia.blacksmithcraft.core.StatusProvider;
import com.zaltenia.blacksmithcraft.steam.power.PowerConsumer;
import com.zaltenia.blacksmithcraft.steam.power.PowerStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jspecify.annotations.Nullable;

/**
 * The shared base of every steam block entity: owns the steam tank, the
 * enabled flag and the animation speed, and does the NBT and client-sync
 * plumbing in one place.
 *
 * <p>Sync policy: {@link #sync} marks the block entity dirty and sends a
 * block update to clients. It is for things that changed right now (a
 * machine switching on, {@link #setEnabled} flipping, a click), while
 * {@link #syncNowAndThen} is a periodic resync that fires once every
 * {@link #SYNC_INTERVAL} ticks.
 */
public abstract class SteamBlockEntity extends BlockEntity implements SteamHolder, StatusProvider {
    /** Periodic resyncs happen once per this many ticks. */
    private static final int SYNC_INTERVAL = 20;

    /** Ticks the animation must ask to stop before it actually stops. */
    private static final int STOP_DELAY = 10;

    /** The block's steam tank. */
    protected final SimpleTank steam;

    /** Client-relevant; saved and synced to clients. */
    private float animationSpeed;

    /** When false, {@link #drive} delivers no power. */
    private boolean enabled = true;

    /**
     * Consecutive ticks a machine has asked its animation to stop; the stop
     * is delayed until this reaches {@link #STOP_DELAY}.
     */
    private int idleTicks;

    protected SteamBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
        // The constructor calls createSteamTank, so an override runs before the subclass's own
        // fields are set and must not read them.
        this.steam = createSteamTank();
    }

    /** A machine-sized steam tank; pipes override this with their own capacity. */
    protected SimpleTank createSteamTank() {
        // Capacity comes from the loaded settings and falls back to 0 when none are loaded.
        return new SimpleTank(
                ModFluids.steam(),
                () -> SteamData.settings().map(s -> s.pipe().machineCapacity()).orElse(0),
                true, false, this::setChanged);
    }

    /** Whether this block works with steam; also decides whether the steam status line is shown. */
    public boolean usesSteam() {
        return false;
    }

    @Override
    public boolean acceptsSteam() {
        return usesSteam();
    }

    @Override
    public SimpleTank steamTank() {
        return steam;
    }

    /** Current pressure, derived from how full the tank is. */
    public float pressure() {
        // For example, a half-full tank with a full pressure of 10 gives 5.0. Without settings it
        // always gives 0.
        float full = SteamData.settings().map(s -> s.boiler().fullPressure()).orElse(0f);
        return steam.fill() * full;
    }

    /** The per-tick server logic of each subclass. */
    public abstract void serverTick(ServerLevel level, BlockPos pos, BlockState state);

    public boolean isEnabled() {
        return enabled;
    }

    /** Only syncs when the state actually flips. */
    public void setEnabled(boolean value) {
        // A repeated call with the same value neither marks dirty nor sends an update.
        if (enabled != value) {
            enabled = value;
            sync();
        }
    }

    /** Enabled and animating. */
    public boolean working() {
        // A disabled block with a leftover animation speed does not count as working.
        return enabled && animationSpeed > 0f;
    }

    public boolean steamMode() {
        return false;
    }

    /** The mechanical power at this position, or none while the block is disabled. */
    protected float drive(ServerLevel level, BlockPos pos) {
        if (!enabled) {
            return 0f;
        }
        return MechanicalPower.speed(level, pos);
    }

    /** The animation speed as far as clients know. */
    public float animationSpeed() {
        return animationSpeed;
    }

    /**
     * Sets the animation speed. Stopping is delayed by {@link #STOP_DELAY}
     * ticks, and the block entity only syncs when the speed changed
     * noticeably or switched between running and stopped.
     */
    protected void setAnimationSpeed(float target) {
        // A stop takes effect only on the STOP_DELAY-th consecutive request. With 10, calls 1 to 9
        // return here and the 10th goes through. Any positive target skips the count and resets it
        // on the next line. Nothing is counted while already stopped.
        if (target <= 0f && animationSpeed > 0f && ++idleTicks < STOP_DELAY) {
            return;
        }
        idleTicks = 0;
        float clamped = Math.max(0f, target);
        // Changes under 0.05 are ignored unless they cross between stopped and running. For
        // example, 1.00 to 1.03 does not sync, but 0.03 to 0 does.
        if (Math.abs(clamped - animationSpeed) < 0.05f && (clamped > 0f) == (animationSpeed > 0f)) {
            return;
        }
        animationSpeed = clamped;
        sync();
    }

    /** Periodic resync for state that changes gradually; see the class comment for the policy. */
    protected void syncNowAndThen(ServerLevel level) {
        // This keys on game time, not a per-block counter, so every block entity resyncs on the
        // same tick.
        if (level.getGameTime() % SYNC_INTERVAL == 0) {
            sync();
        }
    }

    protected void sync() {
        setChanged();
        // The level is null before the block entity is placed in a world. Dirty marking above
        // still happens on either side, but only the server sends the update.
        if (level != null && !level.isClientSide()) {
            BlockState state = getBlockState();
            // Notify clients so they receive the update packet and tag.
            level.sendBlockUpdated(worldPosition, state, state, Block.UPDATE_CLIENTS);
        }
    }

    @Override
    public List<Component> statusLines() {
        List<Component> lines = new ArrayList<>();
        // The steam line takes precedence, so a block that uses steam and also consumes power
        // shows only the steam line here.
        if (usesSteam()) {
            lines.add(Component.translatable("status.blacksmithcraft.steam",
                    steam.mb(), steam.capacityMb(), String.format(Locale.ROOT, "%.1f", pressure())));
        } else if (this instanceof PowerConsumer
                && level != null) {
            lines.addAll(PowerStatus.lines(level, worldPosition));
        }
        return lines;
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.putInt("steam", steam.mb());
        output.putFloat("animation", animationSpeed);
        output.putBoolean("enabled", enabled);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // Keys must match saveAdditional. Missing keys give an empty tank, a stopped animation and
        // an enabled block, the same as the field defaults.
        steam.setMb(input.getIntOr("steam", 0));
        animationSpeed = input.getFloatOr("animation", 0f);
        enabled = input.getBooleanOr("enabled", true);
    }

    // Client sync plumbing: the update tag and packet carry the saved state to clients.
    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The client gets the same keys saveAdditional writes, so these stay the only synced
        // state.
        return saveCustomOnly(registries);
    }

    @Override
    public @Nullable Packet<ClientGamePacketListener> getUpdatePacket() {
        // The packet carries the contents of getUpdateTag.
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
