/** Stand-in for Minecraft's Recipe: only what Blacksmithcraft calls. */
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public interface Recipe<T extends RecipeInput> {
    /** A recipe JSON: its "type" names the serializer whose codec reads the rest. */
    Codec<Recipe<?>> CODEC = RecipeSerializer.dispatchCodec();

    boolean matches(T input, Level level);

    ItemStack assemble(T input);

    RecipeSerializer<? extends Recipe<T>> getSerializer();

    RecipeType<? extends Recipe<T>> getType();

    default boolean isSpecial() {
        return false;
    }

    default String group() {
        return "";
    }
}
