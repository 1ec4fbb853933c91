/*
 * Builds the localized status lines for a block by fetching its power network through
 * PowerNetworks.at, which may reuse a cached network or rebuild it. A jammed network produces one
 * line and nothing else. Otherwise the tier, too-slow, power and shortage lines are appended in
 * that order, each only when its own condition holds.
 */
package com.zaltenia.blacksmithcraft.steam.power;

import com.zaltenia.blacksmithcraft.steam.MachineTier;
import com.zaltenia.blacksmithcraft.steam.MechanicalPower;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;

/**
 * Turns a block's position in the live network into status lines: jammed wins everything, then the
 * machine's tier and whether the shaft is fast enough, then the raw demand/allocation/speed, then
 * whether the network is short of force.
 */
public final class PowerStatus {
    private PowerStatus() {
    }

    public static List<Component> lines(final Level level, final BlockPos pos) {
        final List<Component> lines = new ArrayList<>();
        // A null level yields an empty list instead of looking up a network.
        if (level == null) return lines;
        final PowerNetwork network = PowerNetworks.at(level, pos);
        if (network.jammed()) {
            lines.add(Component.translatable("status.blacksmithcraft.power_jammed"));
            return lines;
        }
        // The minimum RPM is read once and reused for both the tier line and the too-slow
        // comparison below.
        final float minRpm = MechanicalPower.minRpm(level, pos);
        if (MechanicalPower.tier(level, pos).isPresent()) {
            lines.add(Component.translatable("status.blacksmithcraft.tier",
                    Component.translatable("tier.blacksmithcraft." + MachineTier.nameOf(level.getBlockState(pos).getBlock())),
                    Math.round(minRpm)));
        }
        if (network.rpmAt(pos) < minRpm) {
            lines.add(Component.translatable("status.blacksmithcraft.too_slow",
                    Math.round(network.rpmAt(pos)), Math.round(minRpm)));
        }
        lines.add(Component.translatable("status.blacksmithcraft.power",
                Math.round(network.demandAt(pos)), Math.round(network.forceAt(pos)), Math.round(network.rpmAt(pos))));
        // The shortage line needs supply above zero, so a network with no running source shows no
        // percentage; a factor of 0.75, for example, is shown as 75.
        if (network.factor() < 1.0f && network.supply() > 0.0f) {
            lines.add(Component.translatable("status.blacksmithcraft.power_short", Math.round(network.factor() * 100f)));
        }
        return lines;
    }
}
