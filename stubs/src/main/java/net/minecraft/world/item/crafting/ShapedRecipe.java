/** Stand-in for Minecraft's ShapedRecipe: only what Blacksmithcraft calls. */
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.level.Level;

/** A grid pattern of ingredients (" " is an empty cell); matches as drawn or mirrored left to right. */
public class ShapedRecipe implements CraftingRecipe {
    public static final MapCodec<ShapedRecipe> MAP_CODEC = RecordCodecBuilder.<Raw>mapCodec(i -> i.group(
                    Codec.STRING.optionalFieldOf("group", "").forGetter(Raw::group),
                    CraftingBookCategory.CODEC.optionalFieldOf("category", CraftingBookCategory.MISC).forGetter(Raw::category),
                    Codec.unboundedMap(Codec.STRING, Ingredient.CODEC).fieldOf("key").forGetter(Raw::key),
                    Codec.STRING.listOf().fieldOf("pattern").forGetter(Raw::pattern),
                    ItemStackTemplate.CODEC.fieldOf("result").forGetter(Raw::result))
            .apply(i, Raw::new))
            .flatXmap(ShapedRecipe::fromRaw, recipe -> DataResult.success(recipe.raw));
    public static final StreamCodec<RegistryFriendlyByteBuf, ShapedRecipe> STREAM_CODEC =
            ByteBufCodecs.fromCodecWithRegistries(MAP_CODEC.codec());

    private final Raw raw;
    private final int width;
    private final int height;
    private final List<Optional<Ingredient>> ingredients;

    private ShapedRecipe(Raw raw, int width, int height, List<Optional<Ingredient>> ingredients) {
        this.raw = raw;
        this.width = width;
        this.height = height;
        this.ingredients = ingredients;
    }

    /**
     * Minecraft trims blank leading and trailing rows and columns from the pattern and rejects key
     * symbols the pattern never uses. This stub does neither, so blank edge cells stay part of
     * width and height, and matches compares those exactly against the input.
     */
    private static DataResult<ShapedRecipe> fromRaw(Raw raw) {
        List<String> pattern = raw.pattern();
        if (pattern.isEmpty() || pattern.size() > 3) {
            return DataResult.error(() -> "Pattern must have 1 to 3 rows");
        }
        int width = pattern.get(0).length();
        if (width == 0 || width > 3 || pattern.stream().anyMatch(row -> row.length() != width)) {
            return DataResult.error(() -> "Pattern rows must all be 1 to 3 wide and the same width");
        }
        List<Optional<Ingredient>> cells = new ArrayList<>();
        for (String row : pattern) {
            for (char c : row.toCharArray()) {
                if (c == ' ') {
                    cells.add(Optional.empty());
                    continue;
                }
                Ingredient ingredient = raw.key().get(String.valueOf(c));
                if (ingredient == null) {
                    return DataResult.error(() -> "Pattern references symbol '" + c + "' but it's not defined in the key");
                }
                cells.add(Optional.of(ingredient));
            }
        }
        return DataResult.success(new ShapedRecipe(raw, width, pattern.size(), cells));
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        if (input.width() != width || input.height() != height) {
            return false;
        }
        return matches(input, false) || matches(input, true);
    }

    private boolean matches(CraftingInput input, boolean mirrored) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                Optional<Ingredient> cell = ingredients.get((mirrored ? width - 1 - x : x) + y * width);
                ItemStack stack = input.getItem(x, y);
                if (cell.isPresent() ? !cell.get().test(stack) : !stack.isEmpty()) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public ItemStack assemble(CraftingInput input) {
        return raw.result().create();
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String group() {
        return raw.group();
    }

    @Override
    public RecipeSerializer<ShapedRecipe> getSerializer() {
        return RecipeSerializer.SHAPED_RECIPE;
    }

    private record Raw(String group, CraftingBookCategory category, Map<String, Ingredient> key, List<String> pattern,
                       ItemStackTemplate result) {
    }
}
