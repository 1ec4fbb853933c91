/** Stand-in host part: the recipes loaded from data/<ns>/recipe/, matched and assembled as a crafting table would. */
package host;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

public final class Recipes {
    private final Map<Identifier, Recipe<?>> byId = new LinkedHashMap<>();

    void put(Identifier id, Recipe<?> recipe) {
        byId.put(id, recipe);
    }

    public Map<Identifier, Recipe<?>> all() {
        return java.util.Collections.unmodifiableMap(byId);
    }

    public Optional<Recipe<?>> get(Identifier id) {
        return Optional.ofNullable(byId.get(id));
    }

    /** The first recipe of the type that matches the input, with its id. */
    @SuppressWarnings("unchecked")
    public <I extends RecipeInput> Optional<Map.Entry<Identifier, Recipe<I>>> find(RecipeType<?> type, I input, Level level) {
        for (Map.Entry<Identifier, Recipe<?>> entry : byId.entrySet()) {
            Recipe<?> recipe = entry.getValue();
            if (recipe.getType() != type) continue;
            Recipe<I> typed = (Recipe<I>) recipe;
            try {
                if (typed.matches(input, level)) return Optional.of(Map.entry(entry.getKey(), typed));
            } catch (ClassCastException e) {
                // A recipe for another input kind.
            }
        }
        return Optional.empty();
    }

    /** What a crafting table shows as result for the grid: the matching crafting recipe assembled, or empty. */
    public ItemStack craft(CraftingInput input, Level level) {
        return find(RecipeType.CRAFTING, input, level).map(entry -> entry.getValue().assemble(input)).orElse(ItemStack.EMPTY);
    }
}
