/*
 * Answers, for a machine position, how much mechanical power it gets: the RPM its power network
 * delivers, the tier listing the block, the minimum RPM it needs, and the combined speed
 * multiplier. speed builds on power, and power uses minRpm. minRpm prefers the tier's minimum over
 * the consumer settings.
 */
package com.zaltenia.blacksmithcraft.steam;

import com.zaltenia.blacksmithcraft.steam.power.MechanicsSettings;
import com.zaltenia.blacksmithcraft.steam.power.PowerConsumer;
import com.zaltenia.blacksmithcraft.steam.power.PowerNetwork;
import com.zaltenia.blacksmithcraft.steam.power.PowerNetworks;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.Level;

/** Consultas del poder mecánico que recibe cada máquina. */
public final class MechanicalPower {
    private MechanicalPower() {
    }

    public static float rpm(Level level, BlockPos pos) {
        return PowerNetworks.at(level, pos).rpmAt(pos);
    }

    /**
     * Empty for blocks that no tier lists. Unlike MachineTier.of, no "basic" fallback applies
     * here.
     */
    public static Optional<MachineTier> tier(Level level, BlockPos machine) {
        return SteamData.settings().flatMap(settings ->
                settings.tiers().find(BuiltInRegistries.BLOCK.getKey(
                        level.getBlockState(machine).getBlock())));
    }

    public static float minRpm(Level level, BlockPos machine) {
        Optional<MachineTier> tier = tier(level, machine);
        if (tier.isPresent()) {
            return tier.get().minRpm();
        }
        // An unlisted block uses the minimum from the consumer settings under its consumer key. It
        // gets 0 when the block entity is not a PowerConsumer or no entry exists.
        return level.getBlockEntity(machine) instanceof PowerConsumer consumer
                ? MechanicsSettings.get()
                .flatMap(settings -> settings.consumer(consumer.consumerKey()))
                .map(MechanicsSettings.Consumer::minRpm)
                .orElse(0.0f) : 0.0f;
    }

    /**
     * Factor de carga del consumer: 0 sin poder (rpm 0, por debajo
     * del mínimo o sin consumer), o el factor de su red.
     */
    public static float power(Level level, BlockPos machine) {
        if (!(level.getBlockEntity(machine) instanceof PowerConsumer)) {
            return 0.0f;
        }
        PowerNetwork network = PowerNetworks.at(level, machine);
        float rpm = network.rpmAt(machine);
        // A zero RPM never counts as powered, even when the minimum is 0.
        return rpm > 0.0f && rpm >= minRpm(level, machine) ? network.factor() : 0.0f;
    }

    /**
     * Multiplicador de velocidad completo: potencia por rendimiento
     * del grado. Cero cuando la máquina está parada.
     */
    public static float speed(Level level, BlockPos machine) {
        float power = power(level, machine);
        if (power <= 0.0f) {
            return 0.0f;
        }
        // An unlisted machine runs at the bare load factor. A listed one multiplies it by the
        // clamped tier speed: factor 0.5 at 32 RPM, with reference 16 and maxSpeed 2, gives 1.0.
        return power * tier(level, machine)
                .map(tier -> tier.speedAt(rpm(level, machine)))
                .orElse(1.0f);
    }
}
