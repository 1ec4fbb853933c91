/*
 * Runs a water wheel as a power source. Every 20 game ticks, serverTick asks WaterWheelBlock.flow
 * for the flow at the wheel and divides it by the configured full flow. It caches that fraction as
 * speed, together with the turning direction, and pushes a block update to clients only when
 * either value changes. The cached speed drives the spin animation and is saved and synced. The
 * PowerSource methods recompute flow and direction live whenever a level is attached and use the
 * cached values otherwise. With no MechanicsSettings loaded, fullFlow falls back to 0, so the
 * wheel reports no flow, force or rpm.
 */
package com.zaltenia.blacksmithcraft.steam;

import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.util.GeckoLibUtil;
import com.zaltenia.blacksmithcraft.core.ModBlockEntities;
import com.zaltenia.blacksmithcraft.core.StatusProvider;
import com.zaltenia.blacksmithcraft.steam.power.MechanicsSettings;
import com.zaltenia.blacksmithcraft.steam.power.PowerSource;
import com.zaltenia.blacksmithcraft.steam.power.PowerStatus;

import java.util.ArrayList;
import java.util.List;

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
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jspecify.annotations.Nullable;

public class WaterWheelBlockEntity extends BlockEntity implements MachineAnimation.Animated, PowerSource, StatusProvider {
    private static final int CHECK_INTERVAL = 20;
    private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);
    private float speed;
    /**
     * Starts at 1 and is only replaced while the wheel is turning, so a stopped wheel keeps its
     * last direction.
     */
    private int direction = 1;

    public WaterWheelBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.WATER_WHEEL, pos, state);
    }

    public void serverTick(ServerLevel level, BlockPos pos) {
        // Samples only on game ticks divisible by CHECK_INTERVAL, so flow is read once a second at
        // 20 ticks per second.
        if (level.getGameTime() % CHECK_INTERVAL != 0) return;
        int fullFlow = MechanicsSettings.get().map(s -> s.wheel().fullFlow()).orElse(0);
        BlockState wheel = getBlockState();
        // Normalises flow to a fraction of full flow, so a flow of 6 against a fullFlow of 12
        // gives 0.5; a missing or non-positive fullFlow gives 0 instead of dividing by zero.
        float next = fullFlow <= 0 ? 0F : (float) WaterWheelBlock.flow(level, pos, wheel, fullFlow) / fullFlow;
        int nextDirection = next > 0F ? WaterWheelBlock.direction(level, pos, wheel) : direction;
        // Skips saving and the client packet when neither value moved, which avoids sending a
        // packet every interval.
        if (next == speed && nextDirection == direction) return;
        this.speed = next;
        this.direction = nextDirection;
        setChanged();
        // UPDATE_CLIENTS sends the update packet, so clients receive the new speed that
        // animationSpeed returns.
        level.sendBlockUpdated(pos, wheel, wheel, Block.UPDATE_CLIENTS);
    }

    /* ---------- PowerSource ---------- */

    private float flow() {
        // With no level, such as before the entity is placed, falls back to the speed cached by
        // the last serverTick.
        if (level == null) return speed;
        int fullFlow = MechanicsSettings.get().map(s -> s.wheel().fullFlow()).orElse(0);
        return fullFlow <= 0 ? 0F : (float) WaterWheelBlock.flow(level, worldPosition, getBlockState(), fullFlow) / fullFlow;
    }

    @Override
    public float sourceForce() {
        float flow = flow();
        // Force scales linearly with flow: a configured force of 8 at flow 0.5 gives 4, and
        // missing settings give 0.
        return MechanicsSettings.get().map(s -> s.wheel().force() * flow).orElse(0F);
    }

    @Override
    public float sourceRpm() {
        // Rpm does not scale with flow: any positive flow yields the full configured rpm,
        // otherwise 0.
        return flow() > 0F ? MechanicsSettings.get().map(s -> s.wheel().rpm()).orElse(0F) : 0F;
    }

    @Override
    public int sourceDirection() {
        return level == null ? direction : WaterWheelBlock.direction(level, worldPosition, getBlockState());
    }

    @Override
    public List<Component> statusLines() {
        // Copies the shared power lines into a mutable list so the wheel's own flow line can be
        // appended.
        List<Component> lines = new ArrayList<>(PowerStatus.lines(level, worldPosition));
        int fullFlow = MechanicsSettings.get().map(s -> s.wheel().fullFlow()).orElse(0);
        if (level != null && fullFlow > 0) {
            // Passes the raw flow, the full flow and the rounded live force as the translation
            // arguments.
            lines.add(Component.translatable("status.blacksmithcraft.wheel_flow",
                    WaterWheelBlock.flow(level, worldPosition, getBlockState(), fullFlow), fullFlow,
                    Math.round(sourceForce())));
        }
        return lines;
    }

    /* ---------- animation ---------- */

    @Override
    public float animationSpeed() {
        return speed;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(MachineAnimation.looping(MachineAnimation.SPIN, true));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return animations;
    }

    /* ---------- persistence + sync ---------- */

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.putFloat("speed", speed);
        output.putInt("direction", direction);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        speed = input.getFloatOr("speed", 0F);
        direction = input.getIntOr("direction", 1);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // saveCustomOnly writes only this entity's own saveAdditional data, so the update tag
        // carries speed and direction.
        return saveCustomOnly(registries);
    }

    @Override
    public @Nullable Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
