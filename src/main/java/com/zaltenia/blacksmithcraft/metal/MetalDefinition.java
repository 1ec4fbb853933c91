package com.zaltenia.blacksmithcraft.metal;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.util.ExtraCodecs;

/**
 * A metal's data-driven definition.
 *
 * <p>Definitions live in {@code data/<namespace>/metals/<metal>.json} and load
 * through Fabric {@code ResourceLoader}. The metal id is the filename.
 */
public record MetalDefinition(
    int meltingPoint,
    int smeltingTier,
    int hardness,
    int color,
    boolean hidden,
    Optional<MetalCombatStats> combat,
    Optional<Integer> boilingPoint,
    boolean coldForged,
    Optional<Working> working,
    Optional<List<Integer>> palette
) {
    /** Number of tones in a metal's palette. */
    public static final int TONES = 5;

    /**
     * Decoding enforces a positive melting point, a smelting tier of 1 to 3, hardness of 1 to 5
     * and an RGB color string. Absent hidden or cold_forged fields read as false, and a palette
     * must hold exactly TONES colors or the file fails to decode.
     */
    public static final Codec<MetalDefinition> CODEC = RecordCodecBuilder.create(instance ->
        instance.group(
            ExtraCodecs.POSITIVE_INT.fieldOf("melting_point").forGetter(MetalDefinition::meltingPoint),
            ExtraCodecs.intRange(1, 3).fieldOf("smelting_tier").forGetter(MetalDefinition::smeltingTier),
            ExtraCodecs.intRange(1, 5).fieldOf("hardness").forGetter(MetalDefinition::hardness),
            ExtraCodecs.STRING_RGB_COLOR.fieldOf("color").forGetter(MetalDefinition::color),
            Codec.BOOL.optionalFieldOf("hidden", false).forGetter(MetalDefinition::hidden),
            MetalCombatStats.CODEC.optionalFieldOf("combat").forGetter(MetalDefinition::combat),
            ExtraCodecs.POSITIVE_INT.optionalFieldOf("boiling_point").forGetter(MetalDefinition::boilingPoint),
            Codec.BOOL.optionalFieldOf("cold_forged", false).forGetter(MetalDefinition::coldForged),
            Working.CODEC.optionalFieldOf("working").forGetter(MetalDefinition::working),
            // An optional hand-picked five-tone set that replaces the computed tones.
            ExtraCodecs.STRING_RGB_COLOR.listOf(TONES, TONES).optionalFieldOf("palette")
                .forGetter(MetalDefinition::palette)
        ).apply(instance, (meltingPoint, smeltingTier, hardness, color, hidden, combat, boilingPoint, coldForged, working, palette) -> new MetalDefinition(meltingPoint, smeltingTier, hardness, color, hidden, combat, boilingPoint, coldForged, working, palette)));

    /**
     * A definition without a hand-picked palette.
     */
    public MetalDefinition(int meltingPoint, int smeltingTier, int hardness, int color,
            boolean hidden, Optional<MetalCombatStats> combat, Optional<Integer> boilingPoint,
            boolean coldForged, Optional<Working> working) {
        // An empty palette makes tones() derive the tones from color.
        this(meltingPoint, smeltingTier, hardness, color, hidden, combat, boilingPoint,
            coldForged, working, Optional.empty());
    }

    /**
     * Optional metal-specific working numbers.
     *
     * @param workWindowSeconds optional work window in seconds
     * @param noCooling whether the metal does not cool
     * @param strikeSpeed strike speed factor, 1.0 by default
     * @param strikeWindow strike window factor, 1.0 by default
     * @param solidifySeconds optional solidification time in seconds
     * @param maxForging optional forging limit
     */
    public record Working(
        Optional<Float> workWindowSeconds,
        boolean noCooling,
        float strikeSpeed,
        float strikeWindow,
        Optional<Float> solidifySeconds,
        Optional<Float> maxForging
    ) {
        /**
         * An absent strike_speed or strike_window reads as 1.0. Any present float must be
         * positive, so a zero factor cannot appear in decoded data.
         */
        public static final Codec<Working> CODEC = RecordCodecBuilder.create(instance ->
            instance.group(
                ExtraCodecs.POSITIVE_FLOAT.optionalFieldOf("work_window_seconds")
                    .forGetter(Working::workWindowSeconds),
                Codec.BOOL.optionalFieldOf("no_cooling", false)
                    .forGetter(Working::noCooling),
                ExtraCodecs.POSITIVE_FLOAT.optionalFieldOf("strike_speed", 1.0F)
                    .forGetter(Working::strikeSpeed),
                ExtraCodecs.POSITIVE_FLOAT.optionalFieldOf("strike_window", 1.0F)
                    .forGetter(Working::strikeWindow),
                ExtraCodecs.POSITIVE_FLOAT.optionalFieldOf("solidify_seconds")
                    .forGetter(Working::solidifySeconds),
                ExtraCodecs.POSITIVE_FLOAT.optionalFieldOf("max_forging")
                    .forGetter(Working::maxForging)
            ).apply(instance, Working::new));
    }

    /**
     * The five tones of the metal: the palette if one is given, otherwise two
     * shades darker than the base color, the base itself and two lifts toward white.
     */
    public List<Integer> tones() {
        // A hand-picked palette is returned as given and ignores color entirely.
        if (palette.isPresent()) return palette.get();
        // Factors up to 1.0 scale each channel toward black. Above 1.0, the excess moves the
        // channel that fraction of the way to 255. For base 0x808080 (128) the tones are 54, 87,
        // 128, 156 and 181 per channel.
        float[] factors = {0.42F, 0.68F, 1.0F, 1.22F, 1.42F};
        List<Integer> tones = new ArrayList<>(TONES);
        for (float factor : factors) {
            // The shift binds tighter than the mask, so this is (color >> 16) & 0xFF. Any bits
            // above the 24 color bits are dropped.
            int r = color >> 16 & 0xFF;
            int g = color >> 8 & 0xFF;
            int b = color & 0xFF;
            if (factor <= 1.0F) {
                tones.add(Math.round(r * factor) << 16
                    | Math.round(g * factor) << 8
                    | Math.round(b * factor));
            } else {
                // Lift is at most 0.42 and scaling never raises a channel, so every channel stays
                // within 0 to 255 and the shifted fields never overlap.
                float lift = factor - 1.0F;
                tones.add(Math.round(r + (255 - r) * lift) << 16
                    | Math.round(g + (255 - g) * lift) << 8
                    | Math.round(b + (255 - b) * lift));
            }
        }
        return tones;
    }
}
