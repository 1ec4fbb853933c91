package com.zaltenia.blacksmithcraft.forge;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/**
 * Температура куска. Остывание считается лениво: храним температуру и момент, когда она
 * была точной, а текущую вычисляем при обращении к куску.
 */
public record Heat(float temperature, long since) {

    /**
     * The field names are the saved keys, so renaming them breaks existing data.
     */
    public static final Codec<Heat> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.FLOAT.fieldOf("temperature").forGetter(Heat::temperature),
            Codec.LONG.fieldOf("since").forGetter(Heat::since)
    ).apply(instance, Heat::new));

    public static final StreamCodec<ByteBuf, Heat> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.FLOAT, Heat::temperature,
            ByteBufCodecs.VAR_LONG, Heat::since,
            Heat::new
    );

    /** Текущая температура при линейном остывании, не ниже окружающей. */
    public float at(long gameTime, float coolingRate, float ambient) {
        // Clamped so a game time before since never raises the temperature. For example, 1000 at
        // rate 0.5 after 400 ticks gives 800, but never less than ambient.
        long elapsed = Math.max(0L, gameTime - since);
        float cooled = temperature - elapsed * coolingRate;
        return Math.max(ambient, cooled);
    }

    /**
     * Остывание по закону Ньютона: температура экспоненциально приближается к температуре
     * среды. {@code k} — в единицах на тик игры.
     */
    public float atCurve(long gameTime, float k, float ambient) {
        long elapsed = Math.max(0L, gameTime - since);
        // A piece already at or below ambient is returned as is and is never warmed.
        if (temperature <= ambient) {
            return temperature;
        }
        // For example, 1000 with ambient 20 and k 0.01 after 100 ticks gives 20 + 980·e⁻¹ ≈ 380.5.
        return ambient + (temperature - ambient) * (float) Math.exp(-k * elapsed);
    }
}
