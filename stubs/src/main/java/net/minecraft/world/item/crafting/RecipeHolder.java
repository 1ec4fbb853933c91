/** Stand-in for Minecraft's RecipeHolder: only what Blacksmithcraft calls. */
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceKey;

/** A loaded recipe with the id of the file it came from. */
public record RecipeHolder<T extends Recipe<?>>(ResourceKey<Recipe<?>> id, T value) {
}
