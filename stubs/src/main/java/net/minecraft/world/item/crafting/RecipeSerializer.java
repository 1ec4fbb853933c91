/** Stand-in for Minecraft's RecipeSerializer: only what Blacksmithcraft calls. */
package net.minecraft.world.item.crafting;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;

/** Reads a recipe type's JSON (the map codec) and sends it over the network (the stream codec). */
public record RecipeSerializer<T extends Recipe<?>>(MapCodec<T> codec,
                                                    StreamCodec<RegistryFriendlyByteBuf, T> streamCodec) {
    public static final RecipeSerializer<ShapedRecipe> SHAPED_RECIPE =
            register("crafting_shaped", ShapedRecipe.MAP_CODEC, ShapedRecipe.STREAM_CODEC);
    public static final RecipeSerializer<ShapelessRecipe> SHAPELESS_RECIPE =
            register("crafting_shapeless", ShapelessRecipe.MAP_CODEC, ShapelessRecipe.STREAM_CODEC);

    /** Recipe JSON by its "type": the vanilla serializers above are registered by the time this runs. */
    static com.mojang.serialization.Codec<Recipe<?>> dispatchCodec() {
        java.util.function.Function<Recipe<?>, RecipeSerializer<?>> type = recipe -> recipe.getSerializer();
        java.util.function.Function<RecipeSerializer<?>, MapCodec<? extends Recipe<?>>> codec = RecipeSerializer::codec;
        return BuiltInRegistries.RECIPE_SERIALIZER.byNameCodec().dispatch(type, codec);
    }

    private static <T extends Recipe<?>> RecipeSerializer<T> register(String name, MapCodec<T> codec,
                                                                      StreamCodec<RegistryFriendlyByteBuf, T> streamCodec) {
        return Registry.register(BuiltInRegistries.RECIPE_SERIALIZER, Identifier.withDefaultNamespace(name),
                new RecipeSerializer<>(codec, streamCodec));
    }
}
