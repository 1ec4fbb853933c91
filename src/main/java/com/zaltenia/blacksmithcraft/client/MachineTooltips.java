/*
 * Adds tooltip lines to block items whose block has a tier entry in the steam settings. The lines
 * show the tier name, the minimum RPM, and one limit chosen by the block's registry path. If the
 * settings are not loaded or the block has no tier, nothing is added.
 */
package com.zaltenia.blacksmithcraft.client;

import com.zaltenia.blacksmithcraft.steam.MachineTier;
import com.zaltenia.blacksmithcraft.steam.SteamData;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;

/**
 * Tooltip lines showing a machine block's tier and its limits, read from the steam tier settings.
 */
final class MachineTooltips {

    private MachineTooltips() { }

    static void append(ItemStack stack, List<Component> lines) {
        // Only block items can be machines, so other items return with no lines.
        if (!(stack.getItem() instanceof BlockItem blockItem)) {
            return;
        }
        Identifier id = BuiltInRegistries.BLOCK.getKey(blockItem.getBlock());
        // Looks up the tier by the block's registry id in the loaded settings; missing settings
        // and unknown ids both end as null.
        MachineTier tier = SteamData.settings()
                .flatMap(settings -> settings.tiers().find(id))
                .orElse(null);
        if (tier == null) {
            return;
        }
        // The displayed tier name comes from the block itself through nameOf, separately from the
        // settings lookup above.
        String tierKey = MachineTier.nameOf(blockItem.getBlock());
        lines.add(Component.translatable("tooltip.blacksmithcraft.tier",
                Component.translatable("tier.blacksmithcraft." + tierKey))
                .withStyle(ChatFormatting.GOLD));
        // The minimum RPM is rounded to a whole number for display.
        lines.add(Component.translatable("tooltip.blacksmithcraft.min_rpm",
                Math.round(tier.minRpm())).withStyle(ChatFormatting.GRAY));
        String path = id.getPath();
        // Path substrings pick at most one limit line, tested in the order hammer, bellows,
        // grinder, crusher, wire_drawer, and the first match wins. A path matching none of them
        // shows only the tier and RPM lines.
        if (path.contains("hammer")) {
            lines.add(Component.translatable("tooltip.blacksmithcraft.limit.hammer",
                    tier.hammer().maxQuality().displayName())
                    .withStyle(ChatFormatting.GRAY));
            // The master chance line appears only when the chance is positive; the chance is
            // multiplied by 100 and rounded, e.g. 0.25 gives 25.
            if (tier.hammer().masterChance() > 0) {
                lines.add(Component.translatable("tooltip.blacksmithcraft.limit.hammer_master",
                        Math.round(tier.hammer().masterChance() * 100))
                        .withStyle(ChatFormatting.GRAY));
            }
        } else if (path.contains("bellows")) {
            lines.add(Component.translatable("tooltip.blacksmithcraft.limit.bellows",
                    tier.bellows().maxTemperature())
                    .withStyle(ChatFormatting.GRAY));
        } else if (path.contains("grinder")) {
            // The max edge is multiplied by 100 and rounded, e.g. 0.6 gives 60.
            lines.add(Component.translatable("tooltip.blacksmithcraft.limit.grinder",
                    Math.round(tier.grinderMaxEdge() * 100))
                    .withStyle(ChatFormatting.GRAY));
        } else if (path.contains("crusher")) {
            lines.add(Component.translatable("tooltip.blacksmithcraft.limit.crusher",
                    tier.crusherIngotsPerOre())
                    .withStyle(ChatFormatting.GRAY));
        } else if (path.contains("wire_drawer")) {
            lines.add(Component.translatable("tooltip.blacksmithcraft.limit.wire",
                    tier.wireMaxHardness())
                    .withStyle(ChatFormatting.GRAY));
        }
    }
}
