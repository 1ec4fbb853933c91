package com.zaltenia.blacksmithcraft.forge.shaping;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.resources.Identifier;

/**
 * data/<namespace>/shaping_material — a workpiece taken into the grid and the
 * mechanics around it.
 */
public record ShapingMaterial(
        Identifier input,
        int count,
        boolean bothHands,
        boolean loseOnMistake,
        int color,
        Optional<Identifier> station,
        boolean needsHammer
) {
    /**
     * For {@code loseOnMistake} a miss ends in a break: the piece is consumed
     * and the screen closes. Otherwise a miss erases everything removed so far
     * ("starts over") and play continues.
     *
     * {@code needsHammer} demands a hammer in the other hand on top of the
     * material.
     */
    public static final Codec<ShapingMaterial> CODEC = RecordCodecBuilder.create(i -> i.group(
            Identifier.CODEC.fieldOf("input").forGetter(ShapingMaterial::input),
            Codec.intRange(1, 64).fieldOf("count").orElse(1).forGetter(ShapingMaterial::count),
            Codec.BOOL.fieldOf("both_hands").orElse(false).forGetter(ShapingMaterial::bothHands),
            Codec.BOOL.fieldOf("lose_on_mistake").orElse(false).forGetter(ShapingMaterial::loseOnMistake),
            Codec.STRING.xmap(
                    string -> Integer.parseInt(string.replace("#", ""), 16),
                    rgb -> String.format("#%06X", rgb)
            ).fieldOf("color").orElse(0x808080).forGetter(ShapingMaterial::color),
            Identifier.CODEC.optionalFieldOf("station").forGetter(ShapingMaterial::station),
            Codec.BOOL.fieldOf("needs_hammer").orElse(false).forGetter(ShapingMaterial::needsHammer)
    ).apply(i, ShapingMaterial::new));
}
