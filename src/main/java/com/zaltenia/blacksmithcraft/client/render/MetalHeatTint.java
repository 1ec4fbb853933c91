/*
 * Item tint that colors metal items by their metal and current heat. calculate looks up the
 * metal's defined color, using light gray when the component is missing or the metal is unknown,
 * and brightens it by 1.18 through ShapeTextures.shade. It then mixes in a glow color whose weight
 * and target depend on ShapeItemRenderer.glow. The result is always opaque.
 */
package com.zaltenia.blacksmithcraft.client.render;

import com.zaltenia.blacksmithcraft.Blacksmithcraft;
import com.zaltenia.blacksmithcraft.core.ModComponents;
import com.zaltenia.blacksmithcraft.metal.MetalDefinition;
import com.zaltenia.blacksmithcraft.metal.Metals;
import com.mojang.serialization.MapCodec;

import net.minecraft.client.color.item.ItemTintSource;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

/**
 * Tints toward the metal's brightened color at rest and blends toward
 * orange, then white-hot, as the item's heat glow rises.
 */
public record MetalHeatTint() implements ItemTintSource {

    public static final Identifier ID = Blacksmithcraft.id("metal_heat");
    /**
     * The tint takes no parameters, so its codec is a unit that holds one shared instance.
     */
    public static final MapCodec<MetalHeatTint> MAP_CODEC = MapCodec.unit(new MetalHeatTint());

    private static final int GLOW = 0xFF8A2E;
    private static final int WHITE_HOT = 0xFFE6A8;
    private static final float BRIGHTEN = 1.18f;

    @Override
    public int calculate(ItemStack stack, @Nullable ClientLevel level, @Nullable LivingEntity entity) {
        Identifier metal = stack.get(ModComponents.METAL);
        int color = metal == null ? 0xC0C0C0
                : Metals.get(metal).map(MetalDefinition::color).orElse(0xC0C0C0);
        color = ShapeTextures.shade(color, BRIGHTEN);
        // With no metal the glow lookup is skipped and counts as zero.
        int glow = metal == null ? 0 : ShapeItemRenderer.glow(stack, metal);
        // The weight is 0.35 plus 0.15 per glow level: 0.5 at level 1, 0.65 at 2 and 0.8 at 3.
        // From level 4 the target switches to white-hot, with a weight of 0.95 or more.
        if (glow > 0) color = ShapeTextures.blend(
                color, glow >= 4 ? WHITE_HOT : GLOW, 0.35f + glow * 0.15f);
        return 0xFF000000 | color;
    }

    @Override
    public MapCodec<MetalHeatTint> type() {
        return MAP_CODEC;
    }
}
