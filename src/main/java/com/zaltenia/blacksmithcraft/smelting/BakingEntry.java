package com.zaltenia.blacksmithcraft.smelting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.ExtraCodecs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.Ingredient;

/**
 * One baking rule: an input baked at or above a minimum temperature for a time turns into a result.
 * When {@code sealed} is true the rule only matches while the container is sealed.
 */
public record BakingEntry(
        Ingredient input,
        Item result,
        int minTemperature,
        int time,
        boolean sealed
) {

    /**
     * Temperature and time must be above zero. When "sealed" is omitted it is false, so the entry
     * matches sealed or not.
     */
    public static final Codec<BakingEntry> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Ingredient.CODEC.fieldOf("input").forGetter(BakingEntry::input),
            BuiltInRegistries.ITEM.byNameCodec().fieldOf("result").forGetter(BakingEntry::result),
            ExtraCodecs.POSITIVE_INT.fieldOf("min_temperature").forGetter(BakingEntry::minTemperature),
            ExtraCodecs.POSITIVE_INT.fieldOf("time").forGetter(BakingEntry::time),
            Codec.BOOL.optionalFieldOf("sealed", false).forGetter(BakingEntry::sealed)
    ).apply(instance, BakingEntry::new));
}
