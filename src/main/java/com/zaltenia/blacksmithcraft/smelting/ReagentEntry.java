package com.zaltenia.blacksmithcraft.smelting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.crafting.Ingredient;

/**
 * One reagent recipe: items matching {@link #input} yield {@link #reagent}.
 * {@link #sealedOnly} entries only match when the crucible is sealed.
 */
public record ReagentEntry(Ingredient input, Identifier reagent, boolean sealedOnly) {
	/**
	 * sealed_only defaults to false when absent, so an entry matches in any crucible unless it is
	 * marked.
	 */
	public static final Codec<ReagentEntry> CODEC = RecordCodecBuilder.create(instance -> instance.group(
			Ingredient.CODEC.fieldOf("input").forGetter(ReagentEntry::input),
			Identifier.CODEC.fieldOf("reagent").forGetter(ReagentEntry::reagent),
			Codec.BOOL.optionalFieldOf("sealed_only", false)
					.forGetter(ReagentEntry::sealedOnly)
	).apply(instance, ReagentEntry::new));
}
