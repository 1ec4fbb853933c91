/*
 * An item for a hammer whose hardness comes from its metal's definition, or from the forging
 * settings when it has no metal, and is shown in its tooltip. A light flag is stored alongside for
 * callers to read.
 */
package com.zaltenia.blacksmithcraft.forge;

import com.zaltenia.blacksmithcraft.metal.MetalDefinition;
import com.zaltenia.blacksmithcraft.metal.Metals;

import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;

public class HammerItem extends Item {
    private final Optional<Identifier> metal;
    private final boolean light;

    public HammerItem(Optional<Identifier> metal, Properties properties) {
        // Defaults to a hammer that is not light.
        this(metal, false, properties);
    }

    public HammerItem(Optional<Identifier> metal, boolean light, Properties properties) {
        super(properties);
        this.metal = metal;
        this.light = light;
    }

    /** Whether this is a light hammer. */
    public boolean light() {
        return light;
    }

    public Optional<Identifier> metal() {
        return metal;
    }

    /** The hammer's hardness: its metal's, or the settings' when the hammer is of stone. */
    public int hardness() {
        if (metal.isEmpty()) {
            // Missing settings give 0, as does an unknown metal below.
            return ForgingData.settings().map(ForgingSettings::stoneHammerHardness).orElse(0);
        }
        return Metals.get(metal.get()).map(MetalDefinition::hardness).orElse(0);
    }

    @Override
    public void appendHoverText(ItemStack itemStack, TooltipContext context, TooltipDisplay tooltipDisplay,
            Consumer<Component> components, TooltipFlag flag) {
        // Hardness is looked up again each time the tooltip is built, so changed settings or metal
        // data show without rebuilding the item.
        components.accept(Component.translatable("tooltip.blacksmithcraft.hardness", hardness())
                .withStyle(ChatFormatting.GRAY));
    }
}
