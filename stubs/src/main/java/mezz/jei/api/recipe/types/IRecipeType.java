/** Stand-in for JEI's IRecipeType: a recipe kind named by id, with its recipe class. */
package mezz.jei.api.recipe.types;

import net.minecraft.resources.Identifier;

public interface IRecipeType<T> {
    Identifier getUid();

    Class<? extends T> getRecipeClass();

    static <T> IRecipeType<T> create(Identifier uid, Class<? extends T> recipeClass) {
        return new Simple<>(uid, recipeClass);
    }

    record Simple<T>(Identifier uid, Class<? extends T> recipeClass) implements IRecipeType<T> {
        @Override
        public Identifier getUid() {
            return uid;
        }

        @Override
        public Class<? extends T> getRecipeClass() {
            return recipeClass;
        }
    }
}
