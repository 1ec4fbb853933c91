/*
 * Holds the lava forge's balance numbers, decoded from JSON by CODEC. register() must run before
 * get() can return anything, and get() reads the single record with the id `settings`.
 */
package com.zaltenia.blacksmithcraft.secret;

import com.zaltenia.blacksmithcraft.Blacksmithcraft;
import com.zaltenia.blacksmithcraft.core.JsonDataLoader;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.util.ExtraCodecs;

/** Balance values for the lava forge, loaded from the `lava_forge` data category under the id `settings`. */
public record LavaForgeSettings(int minimumMb, int mbPerSecond, float bellowsHeating) {
    /**
     * Each field is required, so a record missing one fails to decode. minimum_mb and
     * bellows_heating must be above zero, and mb_per_second may be zero.
     */
    public static final Codec<LavaForgeSettings> CODEC = RecordCodecBuilder.create(instance -> instance
            .group(ExtraCodecs.POSITIVE_INT.fieldOf("minimum_mb").forGetter(LavaForgeSettings::minimumMb),
                    ExtraCodecs.NON_NEGATIVE_INT.fieldOf("mb_per_second")
                            .forGetter(LavaForgeSettings::mbPerSecond),
                    ExtraCodecs.POSITIVE_FLOAT.fieldOf("bellows_heating")
                            .forGetter(LavaForgeSettings::bellowsHeating))
            .apply(instance, LavaForgeSettings::new));

    private static JsonDataLoader<LavaForgeSettings> loader;

    public static void register() {
        loader = JsonDataLoader.register(CODEC, "lava_forge");
    }

    public static Optional<LavaForgeSettings> get() {
        // Empty before register() has run or when no `settings` record was loaded.
        return loader == null ? Optional.empty() : loader.get(Blacksmithcraft.id("settings"));
    }
}
