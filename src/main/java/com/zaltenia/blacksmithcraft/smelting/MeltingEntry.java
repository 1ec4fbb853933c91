package com.zaltenia.blacksmithcraft.smelting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.resources.Identifier;
import net.minecraft.util.ExtraCodecs;
import net.minecraft.world.item.crafting.Ingredient;

/**
 * A melting recipe: an {@code input} that melts into {@code amount} of {@code metal};
 * {@code ore} marks ore inputs and defaults to false.
 */
public record MeltingEntry(Ingredient input, Identifier metal, int amount, boolean ore) {
    /**
     * The amount must be positive, so an entry with 0 or less fails to decode. "ore" may be
     * omitted.
     */
    public static final Codec<MeltingEntry> CODEC = RecordCodecBuilder.create(i -> i.group(
            Ingredient.CODEC.fieldOf("input").forGetter(MeltingEntry::input),
            Identifier.CODEC.fieldOf("metal").forGetter(MeltingEntry::metal),
            ExtraCodecs.POSITIVE_INT.fieldOf("amount").forGetter(MeltingEntry::amount),
            Codec.BOOL.optionalFieldOf("ore", false).forGetter(MeltingEntry::ore)
    ).apply(i, MeltingEntry::new));
}
