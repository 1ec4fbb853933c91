/** Stand-in for JEI's IRecipeManager: only what Blacksmithcraft calls. */
package mezz.jei.api.recipe;

import java.util.List;

import mezz.jei.api.recipe.types.IRecipeType;

public interface IRecipeManager {
    <T> void addRecipes(IRecipeType<T> recipeType, List<T> recipes);
}
