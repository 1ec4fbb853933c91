/*
 * A crafting recipe with no data of its own: one shared INSTANCE is matched, serialized as a unit
 * and used for every craft. copies scans the grid, and matches and assemble both rely on it.
 * assemble then copies the written blueprint once per paper plus once more, so the original comes
 * back together with the copies.
 */
package com.zaltenia.blacksmithcraft.forge;

import com.zaltenia.blacksmithcraft.core.ModComponents;
import com.zaltenia.blacksmithcraft.core.ModRecipes;
import com.mojang.serialization.MapCodec;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

/**
 * Paper + a written blueprint = copies: each paper becomes one, and the original is returned.
 */
public class BlueprintCloningRecipe extends CustomRecipe {

    public static final BlueprintCloningRecipe INSTANCE = new BlueprintCloningRecipe();

    /**
     * Both codecs are units because the recipe has no fields, so decoding always yields INSTANCE.
     */
    public static final MapCodec<BlueprintCloningRecipe> MAP_CODEC = MapCodec.unit(INSTANCE);
    public static final StreamCodec<RegistryFriendlyByteBuf, BlueprintCloningRecipe> STREAM_CODEC =
            StreamCodec.unit(INSTANCE);

    @Override
    public boolean matches(CraftingInput input, Level level) {
        // Matches only a grid of exactly one written blueprint, at least one paper, and nothing
        // else.
        return copies(input) > 0;
    }

    @Override
    public ItemStack assemble(CraftingInput input) {
        int copies = copies(input);
        if (copies <= 0) return ItemStack.EMPTY;
        ItemStack original = original(input);
        // Example: one blueprint and three papers give a stack of four, each carrying the
        // original's components.
        return original.copyWithCount(copies + 1);
    }

    /** Papers beside exactly one written blueprint: papers that become copies, else 0. */
    private static int copies(CraftingInput input) {
        // Any item that is neither paper nor a written blueprint ends the scan with 0. Two
        // blueprints also give 0, and so does a blueprint without paper, which makes matches fail.
        int blueprints = 0;
        int paper = 0;
        for (ItemStack stack : input.items()) {
            if (stack.isEmpty()) continue;
            if (stack.has(ModComponents.BLUEPRINT)) {
                blueprints++;
            } else if (stack.is(Items.PAPER)) {
                paper++;
            } else {
                return 0;
            }
        }
        return blueprints == 1 ? paper : 0;
    }

    /** The written blueprint among the input, or empty. */
    private static ItemStack original(CraftingInput input) {
        for (ItemStack stack : input.items()) {
            // Returns the first written blueprint; copies has already ensured there is exactly
            // one.
            if (stack.has(ModComponents.BLUEPRINT)) return stack;
        }
        return ItemStack.EMPTY;
    }

    @Override
    public RecipeSerializer<BlueprintCloningRecipe> getSerializer() {
        return ModRecipes.BLUEPRINT_CLONING;
    }
}
