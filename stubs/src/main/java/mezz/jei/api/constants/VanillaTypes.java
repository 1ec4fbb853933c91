/** Stand-in for JEI's VanillaTypes: only what Blacksmithcraft calls. */
package mezz.jei.api.constants;

import mezz.jei.api.ingredients.IIngredientType;

import net.minecraft.world.item.ItemStack;

public final class VanillaTypes {
    public static final IIngredientType<ItemStack> ITEM_STACK = new IIngredientType<>() {
        @Override
        public Class<? extends ItemStack> getIngredientClass() {
            return ItemStack.class;
        }

        @Override
        public String getUid() {
            return "item_stack";
        }
    };

    private VanillaTypes() {
    }
}
