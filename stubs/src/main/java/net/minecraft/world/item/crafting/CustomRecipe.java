/** Stand-in for Minecraft's CustomRecipe: only what Blacksmithcraft calls. */
package net.minecraft.world.item.crafting;

/** A crafting recipe whose matching and result are code, not data. */
public abstract class CustomRecipe implements CraftingRecipe {
    protected CustomRecipe() {
    }

    @Override
    public boolean isSpecial() {
        return true;
    }

    @Override
    public abstract RecipeSerializer<? extends CustomRecipe> getSerializer();
}
