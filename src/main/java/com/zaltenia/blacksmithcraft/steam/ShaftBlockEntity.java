/*
 * Runs a power-network shaft that samples its network RPM every 20 ticks and stores it as a speed
 * relative to the wheel RPM for the spin animation. While the shaft turns, an attached belt wears
 * down and eventually snaps. Each end stores the position of the other shaft, and beltPartner only
 * accepts the pair when both point at each other and share an axis. Belt changes mark the entity
 * dirty and push a client update; snapping also invalidates the power network. Speed, belt and
 * wear are saved and sent to clients.
 */
package com.zaltenia.blacksmithcraft.steam;

import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.util.GeckoLibUtil;
import com.zaltenia.blacksmithcraft.core.ModBlockEntities;
import com.zaltenia.blacksmithcraft.core.StatusProvider;
import com.zaltenia.blacksmithcraft.steam.power.MechanicsSettings;
import com.zaltenia.blacksmithcraft.steam.power.PowerNetwork;
import com.zaltenia.blacksmithcraft.steam.power.PowerNetworks;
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
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jspecify.annotations.Nullable;

/**
 * Eje: enlaza rodete y consumers en su red de poder, y puede llevar
 * una correa a otro shaft del mismo eje. Cada pocos ticks observa su
 * velocidad de giro para la animación, y mientras gira con correa
 * esta se desgasta hasta romperse.
 */
public class ShaftBlockEntity extends BlockEntity implements MachineAnimation.Animated, StatusProvider {
    /**
     * Ticks between samples. It is also the wear added per sample while the shaft turns.
     */
    private static final int CHECK_INTERVAL = 20;

    private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);

    /** Velocidad de giro relativa al rodete (0 parado, hasta 4). */
    private float speed;
    /**
     * Position of the shaft at the other end of the belt, or null when there is no belt.
     */
    private @Nullable BlockPos belt;
    /** Ticks girando con la correa puesta, para el desgaste. */
    private int beltWear;

    public ShaftBlockEntity(BlockPos pos, BlockState state) {
        this(ModBlockEntities.SHAFT, pos, state);
    }

    public ShaftBlockEntity(BlockEntityType<?> type,
                            BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public void serverTick(ServerLevel level, BlockPos pos, BlockState state) {
        // Offsetting by the packed position spreads shafts across different ticks of the 20-tick
        // cycle instead of having them all sample together.
        if ((level.getGameTime() + pos.asLong()) % CHECK_INTERVAL != 0) {
            return;
        }
        PowerNetwork network = PowerNetworks.at(level, pos);
        float wheelRpm = MechanicsSettings.get().map(m -> m.wheel().rpm()).orElse(16.0f);
        // The relative speed is capped at 4. Network RPM 32 with wheel RPM 16 gives 2; 96 RPM
        // gives 6, cut to 4.
        float next = Math.min(4.0f, network.rpmAt(pos) / wheelRpm);
        // Wear grows only while the shaft turns, by a full interval per sample, since samples are
        // 20 ticks apart.
        if (belt != null && next > 0.0f) {
            beltWear += CHECK_INTERVAL;
            // Without settings the limit is Integer.MAX_VALUE ticks of wear.
            int durability = MechanicsSettings.get().map(m -> m.belt().durabilityTicks())
                    .orElse(Integer.MAX_VALUE);
            if (beltWear >= durability) {
                snapBelt(level);
            }
            setChanged();
        }
        // Client updates are sent only when the sampled speed changes.
        if (next != speed) {
            speed = next;
            setChanged();
            level.sendBlockUpdated(pos, state, state, Block.UPDATE_CLIENTS);
        }
    }

    /** Posición del shaft emparejado si es un tramo de correa válido. */
    public @Nullable BlockPos beltPartner(Level level) {
        // Needs a belt and an axis property on this state. The other end must be a shaft whose
        // belt points back here and whose axis matches; otherwise the result is null.
        if (belt == null || !getBlockState().hasProperty(RotatedPillarBlock.AXIS)) {
            return null;
        }
        if (!(level.getBlockEntity(belt) instanceof ShaftBlockEntity other)
                || !worldPosition.equals(other.belt)) {
            return null;
        }
        return other.getBlockState().getValue(RotatedPillarBlock.AXIS)
                == getBlockState().getValue(RotatedPillarBlock.AXIS) ? belt : null;
    }

    public @Nullable BlockPos belt() {
        return belt;
    }

    /**
     * Sets only this end and resets wear. The other shaft needs its own attachBelt call before
     * beltPartner accepts the pair.
     */
    public void attachBelt(BlockPos other) {
        belt = other.immutable();
        beltWear = 0;
        changed();
    }

    /**
     * Clears the partner's belt only if it points back here, and plays the break sound only if a
     * belt existed. It always resets wear and invalidates the power network at this position.
     */
    public void snapBelt(Level level) {
        if (belt != null && level.getBlockEntity(belt) instanceof ShaftBlockEntity other
                && worldPosition.equals(other.belt)) {
            other.belt = null;
            other.changed();
        }
        if (belt != null) {
            level.playSound(null, worldPosition, SoundEvents.WOOL_BREAK,
                    SoundSource.BLOCKS, 1.0f, 0.8f);
        }
        belt = null;
        beltWear = 0;
        PowerNetworks.invalidate(level, worldPosition);
        changed();
    }

    /**
     * Marks the entity dirty and pushes the new data to clients. The level check allows calls
     * before the entity has a level.
     */
    private void changed() {
        setChanged();
        if (level != null) {
            BlockState state = getBlockState();
            level.sendBlockUpdated(worldPosition, state, state, Block.UPDATE_CLIENTS);
        }
    }

    /** Estado de la red de poder y, con correa, su desgaste. */
    @Override
    public List<Component> statusLines() {
        List<Component> lines = new ArrayList<>(PowerStatus.lines(level, worldPosition));
        if (belt != null) {
            // Shows remaining belt life as a percentage, floored at 0: wear of 300 out of 1200
            // ticks gives 75. Without settings the divisor is 1, so any wear shows 0.
            int durability = MechanicsSettings.get()
                    .map(m -> m.belt().durabilityTicks()).orElse(1);
            lines.add(Component.translatable("status.blacksmithcraft.belt_wear",
                    Math.max(0, 100 - Math.round(beltWear * 100f / durability))));
        }
        return lines;
    }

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

    /** Rompe la correa antes de retirar el bloque. */
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        // Breaking the belt here also clears the partner's link and invalidates the network.
        if (level != null && belt != null) {
            snapBelt(level);
        }
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.putFloat("speed", speed);
        if (belt != null) {
            output.putLong("belt", belt.asLong());
            output.putInt("belt_wear", beltWear);
        }
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        speed = input.getFloatOr("speed", 0.0f);
        // Long.MIN_VALUE marks a missing belt entry, which loads as no belt. Wear defaults to 0.
        long packed = input.getLongOr("belt", Long.MIN_VALUE);
        belt = packed == Long.MIN_VALUE ? null : BlockPos.of(packed);
        beltWear = input.getIntOr("belt_wear", 0);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Sends the saved custom data, so clients receive the speed and belt used by the
        // animation.
        return saveCustomOnly(registries);
    }

    @Override
    public @Nullable Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
