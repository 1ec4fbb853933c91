/*
 * Describes one fragment effect as a record that is read from data through CODEC. The effect name
 * is the only required key. Pair groups an optional weapon effect with an optional armor effect
 * under the keys weapon and armor.
 */
package com.zaltenia.blacksmithcraft.secret;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

/**
 * One realized fragment effect. The optional fields cover the effect families: thresholds
 * (unbreakable, weightless, execute), amounts (unbreakable, ember) and AoE shape (ember).
 */
public record FragmentEffect(String effect, float threshold, float amount,
                             int count, int duration, int cooldown, float radius) {
    /**
     * A missing numeric key decodes as 0 instead of failing, so an effect family that ignores a
     * field, or an entry that omits one, runs with zero for that value.
     */
    public static final Codec<FragmentEffect> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.STRING.fieldOf("effect").forGetter(FragmentEffect::effect),
            Codec.FLOAT.optionalFieldOf("threshold", 0f).forGetter(FragmentEffect::threshold),
            Codec.FLOAT.optionalFieldOf("amount", 0f).forGetter(FragmentEffect::amount),
            Codec.INT.optionalFieldOf("count", 0).forGetter(FragmentEffect::count),
            Codec.INT.optionalFieldOf("duration", 0).forGetter(FragmentEffect::duration),
            Codec.INT.optionalFieldOf("cooldown", 0).forGetter(FragmentEffect::cooldown),
            Codec.FLOAT.optionalFieldOf("radius", 0f).forGetter(FragmentEffect::radius)
    ).apply(i, FragmentEffect::new));

    /** An optional weapon effect and an optional armor effect. */
    public record Pair(Optional<FragmentEffect> weapon, Optional<FragmentEffect> armor) {
        /**
         * Either key may be absent and then decodes to an empty Optional, so a fragment can carry
         * only a weapon effect, only an armor effect, or neither.
         */
        public static final Codec<Pair> CODEC = RecordCodecBuilder.create(i -> i.group(
                FragmentEffect.CODEC.optionalFieldOf("weapon").forGetter(Pair::weapon),
                FragmentEffect.CODEC.optionalFieldOf("armor").forGetter(Pair::armor)
        ).apply(i, Pair::new));
    }
}
